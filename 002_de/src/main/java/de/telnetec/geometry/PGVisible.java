package de.telnetec.geometry;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.FontAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.Vector;

public abstract class PGVisible extends PGElement {
    /**
     * The fourth argument of each attribute matches a case label in setAttribute and getAttribute.
     * Keep them in step when adding one.
     */
    public final static Attribute drawTraceAtt = new BooleanAttr(
        2, 17, 1, 7, true);
    public final static Attribute traceLengthAtt = new IntRange(
        2, 17, 2, 8, 10, 200, true);
    public final static Attribute traceSkipAtt = new IntRange(2, 17, 3,
        9, 1, 10, true);
    public final static Attribute traceDimAtt = new DoubleRange(
        2, 17, 4, 10, 0.0, 1.0, true);

    public final static Attribute renderAtt = new BooleanAttr(2, 19, 5,
        11, true);
    public final static Attribute pinningAtt = new BooleanAttr(1, 8, 8,
        6, true);
    public final static Attribute visibleAtt = new BooleanAttr(1, 8, 4,
        270);
    public final static Attribute textSizeAtt = new DoubleRange(1, 16, 5,
        272, 6.0, 26.0, true);
    public final static Attribute textBoldAtt = new BooleanAttr(1, 16, 3,
        273, true);
    public final static Attribute textItalicsAtt = new BooleanAttr(1,
        16, 4, 274, true);
    public final static Attribute fontFamilyAtt = new FontAttr(1, 16, 2,
        275, true);
    /**
     * Shown to the user as -31..31. It is stored in the appearance shifted by 32, so as 1..63.
     */
    public final static Attribute planeAtt = new IntRange(2, 19, 10,
        296, -31, 31, true);
    public final static Attribute labelAtt = new BooleanAttr(1, 8, 13,
        17, true);

    public PGVisible(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Pinning is offered only when the algorithm is movable or a text.
     */
    public void addPinningAttribute(Vector<Attribute> attrib) {
        if(algorithm instanceof MovableAlgorithm || algorithm instanceof Text) {
            attrib.add(pinningAtt);
        }
    }

    /**
     * Shared by all instances. Inherited attributes come first, then these in inspector order.
     * Pinning is left out because it depends on each element's algorithm.
     */
    private static Vector<Attribute> attributes = new Vector<Attribute>();

    static {
        attributes.addAll(PGElement.attributes);
        attributes.add(drawTraceAtt);
        attributes.add(traceLengthAtt);
        attributes.add(traceSkipAtt);
        attributes.add(traceDimAtt);
        attributes.add(renderAtt);
        attributes.add(visibleAtt);
        attributes.add(fontFamilyAtt);
        attributes.add(planeAtt);
    }

    private Vector<Attribute> attrib;
    
    /**
     * Built once per instance and then cached, so the pinning choice reflects the algorithm at the
     * first call.
     */
    public Vector<Attribute> getInspectableAttributes() {
        if (attrib == null) {
            attrib = new Vector<Attribute>();
            attrib.addAll(attributes);
            addPinningAttribute(attrib);
        }
        return attrib;
    }

    /**
     * Ids not handled here are passed on to PGElement.
     */
    public void setAttribute(Attribute attribute, AttributeValue value)
    throws IllegalValueException, UnsupportedAttributeException {
        switch (attribute.getId()) {
        case 6:
            appearance.setPinned(value.getAsBoolean());
            break;
        case 7:
            traceIt = value.getAsBoolean();
            break;
        case 8:
            traceLength = value.getAsInt();
            break;
        case 9:
            traceSkip = value.getAsInt();
            break;
        case 10:
            traceDim = value.getAsDouble();
            break;
        case 11:
            appearance.setRendering(value.getAsBoolean());
            break;
        case 270:
            setVisible(value.getAsBoolean());
            break;
        case 272:
            appearance.setTextSize(value.getAsInt());
            break;
        case 273:
            appearance.setTextBold(value.getAsBoolean());
            break;
        case 274:
            appearance.setTextItalics(value.getAsBoolean());
            break;
        case 275:
            appearance.setFontFamily(value.getAsString());
            break;
        case 17:
            appearance.setLabeled(value.getAsBoolean());
            break;
        // Example: value -5 is stored as plane 27. Nothing happens if the plane is unchanged.
        // Otherwise the ports are told first, so the appearance still holds the old plane while
        // planeChange runs.
        case 296:
            if (value.getAsInt() + 32 != appearance.getPlane()) {
            	dispatcher.ports.planeChange(this, value.getAsInt()+32);
 		        appearance.setPlane(value.getAsInt() + 32);
            }
            break;
        default:
            super.setAttribute(attribute, value);
            break;
        }
    }

    public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
        switch (attribute.getId()) {
        case 6:
            return appearance.getPinned();
        case 7:
            return traceIt ? Boolean.TRUE : Boolean.FALSE;
        case 8:
            return traceLength;
        case 9:
            return traceSkip;
        case 10:
            return traceDim;
        case 11:
            return appearance.getRendering();
        case 270:
            return getVisible();
        case 272:
            return appearance.getTextSize();
        case 273:
            return appearance.getTextBold();
        case 274:
            return appearance.getTextItalics();
        case 275:
            return appearance.getFontFamily();
        case 17:
            return appearance.getLabeled();
        // Undo the +32 shift used when storing.
        case 296:
            return (appearance.getPlane() - 32);
        case 15:
            return appearance.getDash();
        default:
            return super.getAttribute(attribute, formatter);
        }
    }

    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }
}
