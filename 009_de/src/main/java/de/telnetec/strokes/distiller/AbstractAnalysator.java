package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Analysator;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeModel;
import de.telnetec.strokes.StrokePoint;

/**
 * This is the base class for the analysators of this package.
 */
abstract class AbstractAnalysator implements Analysator {

    /** The {@link StrokeModel} for this analysator. */
    StrokeModel model;
    
    /**
     * The model's prepare runs before the field is set and connect runs after it, so the model
     * sees this analysator in that order.
     */
    public void setModel(StrokeModel model) {
        if(model != null) {
            model.prepare(this);
        }
        this.model = model;
        if(model != null) {
            model.connect(this); // handshake.
        }
    }

    /** 
     * Two analysators are equal if the have the same name. 
     * 
     * @param obj the object to compare &ndash; <em>must be an analysator</em>.
     */
    public boolean equals(Object obj) {
       Analysator other = (Analysator)obj;
       // Equality rests only on getName(), so two analysators with the same name are equal
       // whatever their state.
       return getName().equals(other.getName());
    }
    
    /**
     * Returns the name of this analysator.
     */
    public abstract String getName();
    
    /**
     * additional points in the stroke, must be added
     */
    public abstract void addPoint(StrokePoint p); 

    /**
     * called at a new Stroke
     */
    public abstract void init(Stroke ctx);
}
