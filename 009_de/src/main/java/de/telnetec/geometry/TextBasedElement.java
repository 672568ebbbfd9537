/*
 * An abstract base for elements whose inspector shows layer, line width, opacity, alpha and
 * visibility attributes. A static list of these follows PGElement's defaults, and getChildren
 * copies it once per element, adding a text box attribute when the algorithm is interactive or
 * text. visit and evaluate handle ids 6 to 11, which map to the appearance's dirty and filled
 * flags and to the tracing fields, and they pass every other id to PGElement.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.Text;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

import java.util.Vector;

public abstract class TextBasedElement extends PGElement {
    public static final Attribute layerAttr =
        new IntProperty(2, 0, 1, 7, true);
    public static final Attribute lineWidthAttr =
        new IntRangeProperty(2, 0, 2, 8, 10, 200, true);	
    public static final Attribute opacityAttr =
        new IntRangeProperty(2, 0, 3, 9, 1, 10, true);
    public static final Attribute alphaAttr =
        new RangeProperty(2, 0, 4, 10, 0.0, 1.0, true);
    public static final Attribute visibleAttr =
        new IntProperty(2, 2, 1, 11, true);

    public static final Attribute textBoxAttr =
        new IntProperty(1, 0, 8, 6, true);

    /**
     * Filled once when the class loads, so it reflects PGElement.defaultAttributes as they were at
     * that moment; textBoxAttr is not part of it.
     */
    private static Vector baseAttributes = new Vector();

    static {
        baseAttributes.addAll(PGElement.defaultAttributes);	
        baseAttributes.add(layerAttr);
        baseAttributes.add(lineWidthAttr);
            
        baseAttributes.add(opacityAttr);
        baseAttributes.add(alphaAttr);
        baseAttributes.add(visibleAttr);
    }

    public void addTextAttribute(Vector v) {
        // A null algorithm fails both instanceof tests, so no text box attribute is added.
        if(algorithm instanceof Interactive ||
            algorithm instanceof Text)
            v.add(textBoxAttr);
    }

    /**
     * Get all properties that show
     * up in the property page for this element.
     */
    public Vector getChildren() {
        // The copy is made on the first call, so the text box choice follows the algorithm present
        // then; later calls return that same Vector.
        if(attributes == null) {
            attributes = new Vector();
            attributes.addAll(baseAttributes);
            addTextAttribute(attributes);
        }
        return attributes;
    }

    private Vector attributes;

    public void visit(Attribute a, PropertyValue value) 
        throws AttributeValueException, AttributeException
    {
        // Dispatch is by id alone: 6 sets dirty, 7 tracing, 8 traceLength, 9 traceStep, 10
        // traceDelay and 11 filled.
        switch(a.getId()) {
            case 6:
                appearance.setDirty(value.asBoolean());
                break;
            case 7:
                tracing = value.asBoolean();
                break;
            case 8:
                traceLength = value.asInt();
                break;
            case 9:
                traceStep = value.asInt();
                break;
            case 10:
                traceDelay = value.asDouble();
                break;
            case 11:
                appearance.setFilled(value.asBoolean());
                break;				
            default:
                super.visit(a, value);
        }
    }

    public Object evaluate(Attribute a, LabelFormatter x)
        throws AttributeException
    {
        // Each id reads back, boxed, the field that visit writes for it.
        switch(a.getId()) {
            case 6:
                return boxBoolean(appearance.isDirty());
            case 7:
                return boxBoolean(tracing);
            case 8:
                return new Integer(traceLength);
            case 9:
                return new Integer(traceStep);
            case 10:
                return new Double(traceDelay);
            case 11:
                return boxBoolean(appearance.isFilled());
            default:
                return super.evaluate(a, x);
        }
    }

    public ElementPort accept(PortFactory f) {
        return f.createPort(this);
    }
}
