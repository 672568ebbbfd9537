/*
 * An angle mark element holding start, center and end vectors and a complex angle, plus a
 * full-circle flag and a special-rect flag. Its inspector list adds three attributes to the
 * PGElement ones. setAttribute and getAttribute map those ids to the two flags and to the
 * appearance's point size, and pass any other id on to PGElement.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.Vector;

/**
 * the geometric object "angle mark"
 */
public class PGAngleMark extends PGElement implements PGPolygonlike {

    public Vec start, center, end;
    public Complex angle;
    /**
     * Defaults: a mark starts as not a full circle, with specialrect switched on.
     */
    boolean fullcircle=false;
    boolean specialrect=true;

    public PGAngleMark(Dispatcher d) {
        super(d);
    }


    public boolean isSpecialrect() {
        return specialrect;
    }
    public void setSpecialrect(boolean specialrect) {
        this.specialrect = specialrect;
    }
    public boolean isFullcircle() {
        return fullcircle;
    }
    public void setFullcircle(boolean fullcircle) {
        this.fullcircle = fullcircle;
    }

    public static final Attribute fullcircleAtt = new BooleanAttr(ATT.TAB_INFO,ATT.G_INFO_ANGLEMARK,1,ATT.FULLCIRCLE);
    public static final Attribute specialrectAtt = new BooleanAttr(ATT.TAB_INFO,ATT.G_INFO_ANGLEMARK,2,ATT.SPECIALRECT);
    /**
     * The ids FULLCIRCLE, SPECIALRECT and ANGLE_MARK_SIZE must match the cases in setAttribute and getAttribute.
     */
    public static final Attribute angleMarkSizeAtt = new IntRange(ATT.TAB_APPEARANCE,ATT.G_APP_GENERIC,40,ATT.ANGLE_MARK_SIZE,0,15,true);
    
    /**
     * Reports a fixed polygon size of 3.
     */
    public int getPolysize() { return 3; }

    private Vector<Attribute> attribs;
    public Vector<Attribute> getInspectableAttributes() {
        // Built on the first call and then cached per instance, so later changes to
        // PGElement.attributes do not show up in this list.
        if(attribs==null) {
            attribs = new Vector<Attribute>();
            attribs.addAll(PGElement.attributes);
            attribs.add(fullcircleAtt);
            attribs.add(specialrectAtt);
            attribs.add(angleMarkSizeAtt);
        }
        return attribs;
    }


    public  void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
        // The algorithm's serial number is raised before the switch, so it also rises for
        // attributes handled by PGElement.
        algorithm.increaseSerialNumber();
        switch(a.getId()){
        case ATT.FULLCIRCLE:
            setFullcircle(value.getAsBoolean());
            break;
        case ATT.SPECIALRECT:
            setSpecialrect(value.getAsBoolean());
            break;
        case ATT.ANGLE_MARK_SIZE:
            // The mark size is kept as the appearance's point size, which getAttribute reads back
            // for ANGLE_MARK_SIZE.
            getAppearance().setPointSize(value.getAsInt());
            break;
        default:
            super.setAttribute(a,value);
        }
    }

    public Object getAttribute(Attribute a, CindyFormatter f)  throws UnsupportedAttributeException{
        switch(a.getId()){
        case ATT.FULLCIRCLE:
            return Boolean.valueOf(isFullcircle());
        case ATT.SPECIALRECT:
            return Boolean.valueOf(isSpecialrect());
        case ATT.ANGLE_MARK_SIZE:
            return Integer.valueOf(getAppearance().getPointSize());
        default:
            return super.getAttribute(a,f);
        }
    }


    /**
     * An angle mark never counts as projectively equal or incident to any element.
     */
    public boolean almostProjEquals(PGElement test) { return false; }
    public boolean almostIncident(PGElement test) { return false; }

    public ViewPortElement fittingVPElement(PGVPMapper mapper){
        return mapper.fittingVPElement(this);
    }
}
