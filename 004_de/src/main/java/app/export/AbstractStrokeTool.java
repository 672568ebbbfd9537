/*
 * Base class for stroke tools: it keeps the stroke list handed in through setStrokeContext for
 * subclasses to read, and keeps a per-instance observer list. By default every attribute read or
 * write is refused by throwing. Subclasses supply recognition and actions. The static helper
 * obtainElement hit-tests a port at a pixel, resolves the hit to a geometric object and gives it a
 * random scribble if it has none.
 */
package app.export;

import de.telnetec.animations.Scribble;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeList;

import java.util.Vector;

public abstract class AbstractStrokeTool 
implements de.telnetec.strokes.ScribbleElement {

    protected StrokeList strokeContext;
    /**
     * Built once in the static initializer as an empty vector and returned by the default
     * getSupportedTypes, so all subclasses that do not override it share the same instance.
     */
    protected static Vector sharedTypes;
    private ObserverList observers;
    private String name;
    
    static {
        Logger.getLogger();
        sharedTypes = new Vector(1);
        new Vec(0,0,0);
    }

    {
        observers = new ObserverList();
    }

    @Override
    public final void addObserver(GeometryListener o) {
        observers.add(o);
    }
    
    @Override
    public final void removeObserver(GeometryListener o) {
        observers.remove(o);
    }
    
    @Override
    public Vector getSupportedTypes() { return sharedTypes; }

    @Override
    public void setAttribute(AttributeValue value, AttributeValue
            oldvalue) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void setStringAttribute(String name, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getAttributeValue(OptionKey key, GeometryFormatter f) 
    throws OptionException {
        throw new OptionException(this, key, null);
    }
    
    @Override
    public void setAttributeValue(OptionKey key, BooleanValue b) 
    throws PropertyException, OptionException { 
        throw new OptionException(this, key, b);
    }

    @Override
    public final Extension[] getAttributeGroups() {
        return Extension.EMPTY;
    }

    @Override
    public void setStrokeContext(StrokeList stroke) {
        this.strokeContext = stroke;
    }
    
    @Override
    public void init(CindyController controller) { }

    @Override
    public String getName2() {
        // Computed on first call and cached as the part after the last dot of the runtime class
        // name, e.g. app.export.InfoStroke gives InfoStroke. With no dot, lastIndexOf gives -1 and
        // the +1 keeps the whole name.
        if (name == null) {
            name = this.getClass().getName();
            name  = name.substring(name.lastIndexOf('.')+1);
        }
        return name;
    }
	
    protected static GeometricObject obtainElement(Port port, CindyController controller, int x, int y) {
        // The hit list is cleared first so that only hits at this pixel are considered.
        controller.hitTest.clear();
        port.pickAt(controller.hitTest, x, y);
        PGElement element = controller.hitTest.findElement(controller.board.getConstruction());
        GeometricObject go;
        // Hits whose geometric field is null are converted through the controller. Otherwise the
        // element itself is cast, so it must already be a GeometricObject.
        if (element.geometric == null)  {
            go = (GeometricObject) controller.toGeometric(element);
        } else {
            go = (GeometricObject) element;
        }

        /* Check whether element is already associated with a scribble. */
        if (go.getScribble() == null) {
            // The scribble is sized by the view's scale, which requires the port's view to be a
            // ViewPort.
            go.setScribble(Scribble.randomScribble(((ViewPort) port.getView()).scale), controller);
        }
        return go;
    }

}
