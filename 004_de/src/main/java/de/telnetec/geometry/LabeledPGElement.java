/*
 * Gives a geometric element homogeneous coordinates and a label state. Coordinates drive
 * drawability, validity, coincidence, incidence and transforms. The label position is written to
 * scripts as a setLabelPos call, and setLabelPos reads those values back into `label`. Options
 * with ids 2 and 3 are answered here; all others go to the superclass.
 */
package de.telnetec.geometry;

import common.BasicOptionKey;
import app.export.BooleanValue;
import app.export.Logger;
import app.export.ObjectWriter;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.Preferences;
import app.export.PropertyException;
import common.Transformation;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.DrawableElement;
import de.telnetec.ports.PortFactory;

import java.io.PrintWriter;
import java.util.Vector;

public class LabeledPGElement extends ElementBase {

    private static final Logger logger = Logger.getLogger();

    /**
     * Kept as one Vec object for the element's lifetime. setCoordinates and transform change it in
     * place, and addLineTo registers this very object.
     */
    public Vec coords = new Vec(0.0, 0.0, 0.0);

    public ElementState label = new ElementState(this);

    /**
     * Read once at class load, default true. When false, checkVisibility skips segments.
     */
    protected static boolean segmentsAreFine =
        Preferences.getBoolean("cinderella.segmentsAreFine", true);

    private Vector cachedList;

	
    private static OptionKey dependencyKey =
        new BasicOptionKey(0, 0, 21, 2);

    static {
        new BasicOptionKey(0, 0, 22, 3);
    }

    @Override
    public Vector collectDependents() {
        // Built only on the first call. Later calls return the same Vector, so the five keys are
        // appended once.
        if (cachedList == null) {
            cachedList = super.collectDependents();
            cachedList.add(dependencyKey);
            cachedList.add(nameKey);
            cachedList.add(colorKey);
            cachedList.add(sizeKey);
            cachedList.add(alphaKey);			
        }
        return cachedList;
    }
	
    @Override
    public Object getOption(OptionKey o, GeometryFormatter geometryFormatter) throws OptionException {
        switch (o.getId()) {
        case 2:
            // names of the inputs without their enclosing brackets, comma separated
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < inputs.size(); i++) {
                String t = ((PGElement) inputs.elementAt(i)).toString();
                // Drops the first and last character of each input's string. For example, inputs
                // printed as "(A)" and "(B)" give "A, B".
                result.append(t.substring(1, t.length() - 1));
                // Appends the separator between entries only, never after the last.
                if (i != inputs.size() - 1) {
                    result.append(", ");
                }
            }
            return result.toString(); 
        case 3:
            return getValueString();
        default:
            return super.getOption(o, geometryFormatter);
        }
    }


    @Override
    public void setOption(OptionKey o, BooleanValue p) throws PropertyException, OptionException {
        switch (o.getId()) {
        // Every id is passed to the superclass.
        default: // let super handle
            super.setOption(o, p);
        }
    }


    public LabeledPGElement(CindyController c) {
        super(c);
    }


    public final void setCoordinates(Vec vec) {
        // Copies into the existing Vec, so any holder of `coords` sees the new values.
        coords.assign(vec);
    }

    /**
     * any coordinate changed?
     */
    @Override
    public final boolean isChanged() {
        // Any nonzero change flag counts as changed.
        if (coords.changeFlags != 0)
            return true;
        return false;
    }


    @Override
    public final boolean isDrawable() {
        // All six checks must hold. An all-zero vector is never drawable.
        boolean result =
            current
            && visible
            && active
            && appearance.getSize() > 0.0
            && coords != null
            && !coords.isZero();

        return result;
    }

    @Override
    public final boolean checkValidity() {
        // stale uses the old `current` before it is overwritten. For example, with current true,
        // not moved and size 3, stale becomes true and current false.
        boolean moved = coords.hasMoved();
        stale =
            current
            && !moved
            && appearance.getSize() > 0.01f;
        current = moved;
        return moved;
    }
	

    /** true if element coincides with this one */
    @Override
    public boolean hasSameEndpoints(PGElement p) {
        // An IncidenceInfo decides with roles swapped. Otherwise only an element of the same class
        // closer than 2.0e-5 counts as coinciding.
        if (p instanceof IncidenceInfo)
            return p.hasSameEndpoints(this); 
        else
            if (p.getClass() == this.getClass()) {
                if (((LabeledPGElement) p).coords.distance(coords) < 2.0e-5) {
                    return true;
                }
            }
        return false;
    }

		
    /** true if this element lies on p */

    @Override
    public boolean checkVisibility(PGElement p) {
        // Incidence is a zero scalar product of the two coordinate vectors. It counts only between
        // different classes, such as a point and a line, or for a GeometricObject on a curve.
        Complex product = new Complex();
				
        if (p instanceof LabeledPGElement
            && (segmentsAreFine || !(p instanceof Segment))) {
            product.setScalarProduct(coords, ((LabeledPGElement) p).coords);
            if (product.isZero() && p.getClass() != this.getClass())
                // a line or a point
                return true;
        } else if (p instanceof CurveElement) {	
            if (this instanceof GeometricObject) { // point on curve
                product.setScalarProduct(((CurveElement) p).coords, this.coords);
                if (product.isZero())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void addLineTo(Graphics2 object) {
        super.addLineTo(object);
        // The coordinates are added after the superclass has added its own objects.
        object.add(coords);
    }
    @Override
    public void removeLineFrom(Graphics2 object) {
        super.removeLineFrom(object);
        object.remove(coords);
    }
	
    /**
     * formats the coordinates of this element
     */
    @Override
    public String getTypeSymbol(GeometryFormatter geometryFormatter) {
        StringBuffer tmp = new StringBuffer(40);
        // The symbol is just the raw formatted coordinate vector.
        GeometryFormatter.formatVectorRaw(tmp, coords);
        return tmp.toString();
    }

    @Override
    public void writeFormatted(PrintWriter out, ObjectWriter info) {
        // After the superclass output, one line is added: this element, ".setLabelPos", the label
        // description, then ";". This is the call that setLabelPos answers.
        super.writeFormatted(out, info);

        StringBuffer tmp = new StringBuffer();
        tmp.append(this);
        tmp.append(".setLabelPos");
        tmp.append(label.describe());
        tmp.append(";");
        out.println(tmp);
    }

    public String setLabelPos(
                              Complex _dir,
                              Complex _dist,
                              Complex _gap,
                              BoolValue _visible, 
                              Complex _hx,
                              Complex _hy,
                              Complex _hp
                              ) {
        // Direction, distance, gap and position are truncated to int. Only the two offsets hx and
        // hy stay double.
        int dir = (int) _dir.real;
        int distance = (int) _dist.real;
        int gap = (int) _gap.real;
        BoolValue visible = _visible;

        double mx = _hx.real;
        double my = _hy.real;
        int pos_ = (int) _hp.real;

        ElementState state =
            new ElementState(
                             dir,
                             distance,
                             gap,
                             visible.value,
                             mx,
                             my,
                             pos_,
                             this);
			
        // Copies into the existing label state and returns its description, the same text
        // writeFormatted puts after ".setLabelPos".
        label.copyFrom(state);
        return label.describe();
    }
	
    @Override
    public DrawableElement accept(PortFactory portFactory) {	
        return portFactory.createPort(this);
    }

    @Override
    public final boolean isLabelable() {
        return true;
    }

    @Override
    public final boolean canShowLabel() {
        return true;
    }
	
    @Override
    public void transform(Transformation move) {
        // Transforms the coordinates in place.
        coords.transform(move);
    }
}
