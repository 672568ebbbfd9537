package de.telnetec.geometry;

import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowStyle;

import java.io.PrintWriter;

/**
 * Element representing a segment line
 */
public class SegmentElement extends LineElement {
    
    /**
     * Beginning location of the segment
     */
    public Vec begin;
    /**
     * ending location of the segment
     */
    public Vec end;
    /** 
     * Direction vector of the segment
     */
    public Vec direction = new Vec();
    
    private Vec scratchA=new Vec();
    private Vec scratchB=new Vec();
    private Vec scratchC=new Vec();
    Vec scratchD=new Vec();
    Complex tempComplex = new Complex();
    Complex tempArrow = new Complex();
    
    /**
     * New segment with a painted arrow style
     */
    public SegmentElement() {
        // Every new segment gets its own ArrowStyle, and the export and style methods below read
        // it back.
        paint = new ArrowStyle(this, 0,0,0,0);
    }
    
    /**
     * Return original formula id for the string or defer to parent for id
     * @param name String containing the string description of the formula id sought
     * @return int formula id or parent id
     */
    public int getIdFromName(String name) {
        // "a" and "b" are aliases for begin and end here, overriding any meaning the superclass
        // gives those names.
        if (name.equals("begin") || name.equals("a")) {
            return 39;
        }
        if (name.equals("end") || name.equals("b")) {
            return 40;
        }
        return super.getIdFromName(name);
    }
    
    
    public void setFormulaValue(int id, BaseFormula formula) {
        switch (id) {
            case 39: 
                // The result is the begin Vec itself, not a copy, so changing the result moves the
                // segment's stored end point.
                formula.result= begin;
                break;
            case 40:
                formula.result= end;
                break;
            default:
                super.setFormulaValue(id, formula);
        }
    }
    
    /**
     * Start vector of the segment 
     * @return Vec describing start vector 
     */
    public Vec getStartVector() {
        return begin;
    }
    
    /**
     * End vector of the segment
     * @return Vec describing end vector
     */
    public Vec getEndVector() {
        return end;
    }
    
     /**
      * Check whether the direction point lies strictly between begin and end
      * @return boolean whether or not the order is valid
      */
     public boolean hasValidOrder() {
         // A zero direction never counts as a valid order.
         if (direction.isZero())
             return false;
         
         // Homogenized copies are compared, so direction, begin and end are left unchanged.
         scratchA.copyFrom(direction).homogenize();
         scratchB.copyFrom(begin).homogenize();
         scratchC.copyFrom(end).homogenize();
         
         // True only when both products are below -1e-9. A product near zero, as when direction
         // matches an end in x0 or x, gives false.
         if ((scratchB.x0-scratchA.x0)*(scratchA.x0-scratchC.x0)>-1e-9 ||
             (scratchB.x-scratchA.x)*(scratchA.x-scratchC.x)>-1e-9)
             return false;   
         
         return true;    
     }
    
    /**
     * Tests whether the segments described by a PGElement are the same
     * @param element PGElement to check for a segment
     * @return boolean whether or not the segments are the same
     */
    public boolean isSameElement(PGElement element) {
        // Orientation does not matter: begin and end may match either way round.
        if (element instanceof SegmentElement) 
            return (this.begin.sameAs(((SegmentElement)element).begin) && this.end.sameAs(((SegmentElement)element).end)) || 
            (this.end.sameAs(((SegmentElement)element).begin) && this.begin.sameAs(((SegmentElement)element).end)) ;
        else
            return false;
    }
    
    /**
     * Only true while segments are enabled
     */
    public boolean isVisible(PGElement parent) {
      // A disabled segment is hidden before the superclass is asked.
      if(!enabled)
        return false;
        
      return super.isVisible(parent);
    }
    
    /**
     * Return a string description of the segment
     * @param formatter ElementFormatter object
     * @return String description of the segment
     */
    public String describe(ElementFormatter formatter) {
        return "_";
    }
    
    /**
     * Write the segment to provided <code>PrintWriter</code>
     * @param pw PrintWriter to write to
     */
    public void writeSegment(PrintWriter pw) {
        // The superclass output comes first, so the style code follows the element it refers to by
        // its toString name.
        super.writeSegment(pw);
        getPaintStyle().exportAsCodeFast(pw, this.toString());
    }
    
    /**
     * Write the segment to given <code>PrintWriter</code>
     * @param pw PrintWriter to write to
     * @param helper ParserHelper for parsing
     */
    public void writeTo(PrintWriter pw, de.telnetec.parser.ParserHelper helper) {
        super.writeTo(pw, helper);
        paint.exportAsCode(pw, this.toString());
    }
    
    
    /**
     * Set the arrow style from four complex values
     * @param s1 first arrow parameter
     * @param s2 second arrow parameter
     * @param s3 third arrow parameter
     * @param s4 fourth arrow parameter
     * @return String representation of the new arrow style
     */
    public String setArrowType(Complex s1, Complex s2, Complex s3, Complex s4) {
        getPaintStyle().setFromComplex(s1, s2, s3, s4);
        return getPaintStyle().toString();
    }
    
    /**
     * Tests whether a given Vec lies on the segment
     * @param check Vec point to check being on segment
     * @return boolean value indicating whether or not a given point is within bounds
     */
    public boolean isPointOnSegment(Vec check) {
        
        // scratchD, tempComplex and tempArrow are per-instance scratch, so the test cannot run
        // concurrently on one segment.
        scratchD.cross(position, Vec.UNIT);
        
        tempComplex.setTriple(begin, position, scratchD);
        tempArrow.setTriple(begin, position, check);
        tempComplex.add(tempArrow);
        tempArrow.setTriple(end, position, scratchD);
        tempComplex.add(tempArrow);
        tempArrow.setTriple(end, position, check);
        tempComplex.add(tempArrow);
        
        // The four triple products are summed, and the point counts as on the segment when the
        // real part of the sum is below 1e-7.
        return tempComplex.re<1e-7;
    }
  
    /**
     * Get the type code for the segment
     * @return String representing the type code
     */
    public String getTypeCode() {
      return "S";
    }
    
    /**
     * Apply a style to the provided <code>ComponentBase</code>
     * @param component ComponentBase to attach style to
     */
    public void applyStyle(de.telnetec.controls.ComponentBase component) {
        super.applyStyle(component);
        component.setArrowStyle(getPaintStyle());
    }
    
    /**
     * Attach the segment to the type and add direction to the list
     */
    public void attachHook(TypedElement typedElement) {
        super.attachHook(typedElement);
        // direction is added on attach and removed on detach; keep the two hooks paired.
        typedElement.add(direction);
    }
    
     /**
      * Remove the direction Vec from the list, at the time of detachment 
      */
    public void detachHook(TypedElement typedElement) {
        super.detachHook(typedElement);
        typedElement.remove(direction);
    }
    
    public de.telnetec.ports.ElementPort3 accept(de.telnetec.ports.PortFactory pf) {
        return pf.createPort(this);
    }
    
}
