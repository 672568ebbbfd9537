/*
 * Represents a polygon as an ordered list of PGPoint corners. Attributes add line size to the
 * inherited set, and reality and projective equality are decided corner by corner. When an
 * appearance is loaded, the given colour becomes the fill colour and the stroke colour index is
 * set to 1.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Defaults;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.ColorSpace;

import java.awt.Color;
import java.util.Vector;

public class PGPolygon extends PGVisible implements PGPolygonlike {
	public Vector<PGPoint> poly = new Vector<PGPoint>(); 

	public PGPolygon(Dispatcher d) {
		super(d);
	}
    @Override
	public int getPolysize() {
        return poly.size();
      }
    private Vector<Attribute> attribs;
    
    @Override
	public Vector<Attribute> getInspectableAttributes() {
    	// Built once and cached; later calls return the same Vector.
    	if (attribs == null) {
    		attribs = super.getInspectableAttributes();
    		attribs.add(PGLine.lineSizeAtt);
    		attribs.add(Attribute.colorFillAtt);
            attribs.add(Attribute.visbilityFillAtt);
            attribs.add(Attribute.visbilityFillCompatibility);
            attribs.add(Attribute.linkVisibilitiesAtt);
    	}
    	return attribs;
    }
    
    @Override
	public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException,
            UnsupportedAttributeException {
       //simple heuristic: All actions which lead to different ouput change serial
       algorithm.increaseSerialNumber();

        switch (attribute.getId()) {
        case ATT.LINE_SIZE: {
            appearance.setLineSize(value.getAsInt());
            break;
        }
        default:
            super.setAttribute(attribute, value);
        }
    }
    
    @Override
	public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
        switch (attribute.getId()) {
        case ATT.LINE_SIZE:
            return appearance.getLineSize();
        default:
            return super.getAttribute(attribute, formatter);
        }
    }

    @Override
	public void setDefaultAppearance(Defaults def) {
        appearance = def.getPolyAppearance();
    }

    @Override
	public boolean updateReality() {
        // Real only when every corner is almost real; the && stops testing after the first
        // non-real corner.
        boolean tmp = true;
        for (PGPoint aPoly : poly) {
            tmp = tmp && aPoly.coord.isAlmostReal();
        }
        // Set only when the polygon was real, now is not, and its alpha is above zero.
        schnurzPurzFlag = real && !tmp && appearance.getAlpha()>0;
        real = tmp;
        return tmp;
    }

    @Override
	public boolean almostProjEquals(PGElement test) {
        //Kind of a special purpose: between 2 polygons with same number of corners
        // we test if the corresponding points coincide (up to scalar multiplication)
        if (test instanceof PGPolygon) {
            PGPolygon pol = (PGPolygon)test;
            // Corners are compared pairwise in order, so the same corners starting at a different
            // vertex, or a different corner count, give false.
            if (poly.size() == pol.poly.size()) {
                for (int i=0; i<poly.size(); i++) {
                    PGPoint pgPoint1 = poly.elementAt(i);
                    PGPoint pgPoint2 = pol.poly.elementAt(i);
                    // Corners match when their projective distance, minimized over scalar factors,
                    // is below 1e-7.
                    if (!(pgPoint1.coord.projectiveDistMinScal(pgPoint2.coord)<1e-7))
                        return false;
                }
                return true;
            }
        }

        return false;
    }

    @Override
	public boolean almostIncident(PGElement test) {
        return false;
    }

    /**
     * prefix for default element name.
     * Polygons start with capital Poly
     */
    @Override
	public String prefixForDefaultLabel() {
        return "Poly";
    }

    @Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }

    @Override
	public Color proposedSecondaryColor(Appearance app, ColorSpace cs) {
        ColorSpace ct = dispatcher.colorSpace;
        return ct.getMixedColor(app.color2, getAlphaIfVisible(app));
    }

    @Override
	public String setAppearance(Complex colorValue, Complex pointValue,
            Complex lineValue, Complex clipValue, Complex coverValue,
            Complex dimValue, Bool labelval, Bool pinValue) {

        if (Dispatcher.loadCompatibility) {
            // In compatibility loading the colour index is first mapped through the pastellClassic
            // table.
            colorValue.real = ColorSpace.pastellClassic[(int) colorValue.real];
        }


        super.setAppearance(colorValue, pointValue, lineValue, clipValue,
                coverValue, dimValue, labelval, pinValue);
        appearance.setFillAlpha(appearance.getFillAlpha());

        // the given color becomes the fill color
        appearance.setColorFill(appearance.getColor());
        appearance.setAWTColorFill(appearance.getAWTColor());
        appearance.setColor(1);

        return appearance.toString();
    }

}
