/*
 * Base for drawable construction elements. It declares the inspector attributes for traces,
 * rendering, visibility, fonts, labels, drawing plane and pinning. It reads or writes them by
 * attribute id, either into its own trace fields or into the appearance object, and ids it does
 * not handle go on to PGElement. The inspectable list is the static list built at class load, plus
 * the pinning attribute when the element's algorithm is movable or a Text, and it is cached per
 * instance on first request. The plane is kept shifted up by 32 internally and shifted back when
 * read.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.inspector.ATT;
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
     * Attribute descriptors are static, so every instance shares them; the range kinds carry their
     * bounds, for example trace length 10 to 200 and trace dimming 0.0 to 1.0.
     */
    public final static Attribute drawTraceAtt = new BooleanAttr(
        ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_TRACES, 1, ATT.DRAW_TRACE, true);
    public final static Attribute traceLengthAtt = new IntRange(
        ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_TRACES, 2, ATT.TRACE_LENGTH, 10, 200, true);
    public final static Attribute traceSkipAtt = new IntRange(ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_TRACES, 3,
        ATT.TRACE_SKIP, 1, 10, true);
    public final static Attribute traceDimAtt = new DoubleRange(
        ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_TRACES, 4, ATT.TRACE_DIM, 0.0, 1.0, true);

    public final static Attribute renderAtt = new BooleanAttr(ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_RENDER, 5,
        ATT.RENDER, true);
    public final static Attribute pinningAtt = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_GENERIC, 8,
        ATT.PINNING, true);
    public final static Attribute visibleAtt = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_GENERIC, 4,
        ATT.VISIBLE);
    public final static Attribute textSizeAtt = new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_FONT, 5,
        ATT.TEXT_SIZE, 6.0, 26.0, true);
    public final static Attribute textBoldAtt = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_FONT, 3,
        ATT.TEXT_BOLD, true);
    public final static Attribute textItalicsAtt = new BooleanAttr(ATT.TAB_APPEARANCE,
        ATT.G_APP_FONT, 4, ATT.TEXT_ITALICS, true);
    public final static Attribute fontFamilyAtt = new FontAttr(ATT.TAB_APPEARANCE, ATT.G_APP_FONT, 2,
        ATT.TEXT_FAMILY, true);
    /**
     * The plane is offered as -31 to 31, while setAttribute stores it plus 32, so -31 becomes 1
     * and 31 becomes 63.
     */
    public final static Attribute planeAtt = new IntRange(ATT.TAB_APPEARANCE_PLUS, ATT.G_SPC_RENDER, 10,
        ATT.PLANE, -31, 31, true);
    public final static Attribute labelAtt = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_GENERIC, 13,
        ATT.LABELED, true);

    public PGVisible(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Pinning is offered only for elements whose algorithm is a MovableAlgorithm or a Text; for
     * any other algorithm the list is left unchanged.
     */
    public void addPinningAttribute(Vector<Attribute> attrib) {
        if(algorithm instanceof MovableAlgorithm || algorithm instanceof Text) {
            attrib.add(pinningAtt);
        }
    }

    /**
     * Filled once in the static block with PGElement's list first, then the trace, render,
     * visible, font-family and plane attributes; text size, bold, italics, label and pinning are
     * not added here.
     */
    private static Vector<Attribute> attributes = new Vector<Attribute>();

    static {
        // Java initializes PGElement before this class, so PGElement.attributes is already filled
        // when it is copied.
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

    /**
     * Per-instance cache for getInspectableAttributes; null until the first call.
     */
    private Vector<Attribute> attrib;
    
    public Vector<Attribute> getInspectableAttributes() {
        // The list is built on the first call only, so an algorithm change afterwards does not add
        // or remove pinning; every caller gets this same Vector, so changes made to it alter the
        // cache.
        if (attrib == null) {
            attrib = new Vector<Attribute>();
            attrib.addAll(attributes);
            addPinningAttribute(attrib);
        }
        return attrib;
    }

    public void setAttribute(Attribute attribute, AttributeValue value)
    throws IllegalValueException, UnsupportedAttributeException {
        switch (attribute.getId()) {
        case ATT.PINNING:
            appearance.setPinned(value.getAsBoolean());
            break;
        case ATT.DRAW_TRACE:
            traceIt = value.getAsBoolean();
            break;
        case ATT.TRACE_LENGTH:
            traceLength = value.getAsInt();
            break;
        case ATT.TRACE_SKIP:
            traceSkip = value.getAsInt();
            break;
        case ATT.TRACE_DIM:
            traceDim = value.getAsDouble();
            break;
        case ATT.RENDER:
            appearance.setRendering(value.getAsBoolean());
            break;
        case ATT.VISIBLE:
            setVisible(value.getAsBoolean());
            break;
        case ATT.TEXT_SIZE:
            appearance.setTextSize(value.getAsInt());
            break;
        case ATT.TEXT_BOLD:
            appearance.setTextBold(value.getAsBoolean());
            break;
        case ATT.TEXT_ITALICS:
            appearance.setTextItalics(value.getAsBoolean());
            break;
        case ATT.TEXT_FAMILY:
            appearance.setFontFamily(value.getAsString());
            break;
        case ATT.LABELED:
            appearance.setLabeled(value.getAsBoolean());
            break;
        case ATT.PLANE:
            // Acts only on a real change: with value 0 the stored plane becomes 32, and if it is
            // already 32 nothing happens. The ports are told before setPlane, so during
            // planeChange the appearance still holds the old plane.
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
        case ATT.PINNING:
            return appearance.getPinned();
        case ATT.DRAW_TRACE:
            return traceIt ? Boolean.TRUE : Boolean.FALSE;
        case ATT.TRACE_LENGTH:
            return traceLength;
        case ATT.TRACE_SKIP:
            return traceSkip;
        case ATT.TRACE_DIM:
            return traceDim;
        case ATT.RENDER:
            return appearance.getRendering();
        case ATT.VISIBLE:
            return getVisible();
        case ATT.TEXT_SIZE:
            return appearance.getTextSize();
        case ATT.TEXT_BOLD:
            return appearance.getTextBold();
        case ATT.TEXT_ITALICS:
            return appearance.getTextItalics();
        case ATT.TEXT_FAMILY:
            return appearance.getFontFamily();
        case ATT.LABELED:
            return appearance.getLabeled();
        case ATT.PLANE:
            // Undoes the shift made on write: a stored 32 reads as 0.
            return (appearance.getPlane() - 32);
        // Dashing can be read here but has no case in setAttribute, so writing it goes to
        // PGElement.
        case ATT.LINE_DASHING:
            return appearance.getDash();
        default:
            return super.getAttribute(attribute, formatter);
        }
    }

    /**
     * Hands this element to the mapper, which picks the view-port element that fits it.
     */
    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }
}
