/*
 * A polygon over a list of PointElement vertices, drawn with the inherited appearance. It widens
 * the inherited inspector list, treats id 12 as the appearance radius, and keeps its visibility in
 * step with whether every vertex position is defined. Another polygon can be its parent only if it
 * has the same vertices at the same positions. setAppearance moves the chosen color into the
 * secondary slot.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.Style;
import de.telnetec.toolkit.Palette;

import java.awt.Color;
import java.util.Vector;

public class PolygonElement
    extends TextBasedElement
{

    public Vector vertices = new Vector();

    /**
     * Get all properties that show
     * up in the property page for this element.
     */
    public Vector getChildren() {
	if(attributes == null) {
	    // This is the Vector cached by TextBasedElement, extended in place, so both caches end up
	    // holding the same list.
	    attributes = super.getChildren();
	    attributes.add(LineElement.sizeInspector);
	    attributes.add(ATTR_COLOR);
	    attributes.add(ATTR_FILL_VISIBILITY);
	    attributes.add(ATTR_FLAG);
	}
	return attributes;      
    }

    private Vector attributes;


    public void visit(Attribute a, PropertyValue value) 
        throws AttributeValueException, AttributeException
    {
        algorithm.refreshLabel();
	
	switch(a.getId()) {
	    case 12:
		appearance.setRadius(value.asInt());
		break;
	    default:
		super.visit(a, value);
	}
    }

    public Object evaluate(Attribute a, LabelFormatter x)
        throws AttributeException
    {

	switch(a.getId()) {
	    case 12:
		return new Integer(appearance.getRadius());
	    default:
		return super.evaluate(a, x);
	}
    }








    public boolean isValid() {
	boolean isone = true;
        for(int i = 0; i < vertices.size(); i++)
            isone = isone && ((PointElement)vertices.elementAt(i)).position.isDefined();
        // dirty only when the polygon was visible and some vertex became undefined
        dirty = visible && !isone && appearance.level != 0;
        visible = isone;
        return isone;
    }

    public boolean canUseAsParent(PGElement x) {
	if(x instanceof PolygonElement) {
	    PolygonElement p = (PolygonElement)x;
	    if(vertices.size() == p.vertices.size()) {
		for(int i = 0; i < vertices.size(); i++) {
		    AbstractPoint p0 = (PointElement)vertices.elementAt(i);
		    AbstractPoint p1 = (PointElement)p.vertices.elementAt(i);
		    // Vertices are compared position by position, so the same points in another order
		    // fail, and the negated test also rejects a NaN distance. Two polygons without
		    // vertices match.
		    if(!(p0.position.distanceTo(p1.position) < 1e-7))
			return false;
		}
		return true;
	    }
	}
	return false;
    }

    public boolean isCompatibleWith(PGElement x) {
	return false;
    }

    public String getTypeCode() {
        return "Poly";
    }

    public ElementPort accept(PortFactory f) {
	return f.createPort(this);
    }
    
    public Color getLineColor(Style paint,
				       Palette pal) {
	return dispatcher.drawingAlgorithm.getColor(paint.lineWidth, paint.getOpacity());
    }

    public String setAppearance(Complex a, Complex b, Complex c,
				Complex d, Complex e, Complex f,
				Boolean g, Boolean h) {
      
         // In compatibility mode the caller's a is rewritten in place through colorIndexMap before
         // use.
         if (Dispatcher.compatibilityMode) {a.re=Palette.colorIndexMap[(int)a.re];}
         super.setAppearance(a,b,c,d,e,f,g,h);
         // After the base call, the chosen color moves to the secondary slot and the primary color
         // index is reset to 1.
         appearance.setOrder(appearance.getLevel());
         appearance.setSecondaryColorIndex(appearance.getColorIndex());
         appearance.setSecondaryColor(appearance.getColor());
         appearance.setColorIndex(1);
	return appearance.toString();
    }
  
}
