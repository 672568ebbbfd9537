package de.telnetec.geometry;

import de.telnetec.controls.Defaults;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.io.PrintWriter;
import java.util.Vector;

public class PGSegment extends PGLine {
    public Vec a,b;
    public Vec via;
    private Vec lvia = new Vec(0,0,0);
    private Vec la = new Vec(0,0,0);
    private Vec lb = new Vec(0,0,0);
    private static Vec  apos= new Vec(0,0,0); 
    public boolean plain;
    
    
    public Vector<Attribute> getInspectableAttributes() {
        // Built once and cached; the clip attribute is removed only on this first build.
        if(attrib==null){
            attrib = super.getInspectableAttributes();  
            // Segments have no "Clip" attributes
            attrib.remove(clipAtt);
        }
        return attrib;
    }
    
    /******************************************************
     * Constructor takes dispatcher and creates a segment with standard values
     * and an arrow without heads.
     * @param dispatcher - the Dispatcher of the application
     */
    public PGSegment(Dispatcher dispatcher){
        super(dispatcher);
        plain = false;
        // via starts at the origin in homogeneous coordinates.
        via   = new Vec(0,0,1);
        arrow = new ArrowType(this, 0, 0, 0, 0);
    }
    
    public int offersField(String str) {
        // "begin" and "a" are aliases, as are "end" and "b"; they return the first and second
        // input elements.
        if(str.equals("begin")) return BEGIN;
        if(str.equals("a"))     return BEGIN;
        if(str.equals("end"))   return END;
        if(str.equals("b"))     return END;
        return super.offersField(str);
    }
    
    public void assignFieldValue(int f, Formula formula) {
        switch (f){
            case END:  formula.out=getInputElements()[1];break;
            case BEGIN:  formula.out=getInputElements()[0];break;
            default:
                super.assignFieldValue(f,formula);
        }
    }
    
    
    public Vec getZero(){
        return a;
    }
    
    public Vec getOne(){
        return b;
    }
    
    public void assignDefaultVia(){
        // Weights a and b by their real z parts and then rescales the result.
        via.linComb(a,b,a.zr,b.zr).normalizeMax();
    }
    
    
    public boolean isFlipped(){
        // A null or zero via never counts as flipped.
        if(via == null || via.isZero())
            return false;
        // Compares in affine coordinates. A sum of the x and y products above -1e-9 means via lies
        // between the end points, e.g. a.x=0, via.x=2, b.x=1 gives (0-2)*(2-1)=-2, which is outside.
        lvia.assign(via).normalizeZ();
        la  .assign(   a).normalizeZ();
        lb  .assign(   b).normalizeZ();
        boolean flipped=false;
        if( (la.xr - lvia.xr)*(lvia.xr - lb.xr) +
            (la.yr - lvia.yr)*(lvia.yr - lb.yr) > -1e-9) {            
            flipped = false;
        }
        else{
            // Only when via lies outside the end points along the segment.
            flipped = true;
        }        
        
        return flipped;
    }
    
    
    // does this object represent the same projective line as test ?
    public boolean almostProjEquals(PGElement test) {
        // True for the same end points in either order.
        return
        test instanceof PGSegment && (
            a.almostEquals(((PGSegment) test).a) 
         && b.almostEquals(((PGSegment) test).b) 
         || b.almostEquals(((PGSegment) test).a) 
         && a.almostEquals(((PGSegment) test).b) 
         );
    }    
    
    // does this object represent the same incidence class as test ?
    public boolean almostIncident(PGElement test) {
        // Segments take part in incidence only while segmentsAreFine is set.
        return segmentsAreFine && super.almostIncident(test);
    }
    
    public String printCoord(CindyFormatter f){
        return "_";
    }
    
    
    public void writeAppearance(PrintWriter out) {
        super.writeAppearance(out);
        getArrow().writeAppearance(out, toString());
    }
    
    public void writeSettings(PrintWriter out,ParserHelper ph){
        super.writeSettings(out,ph);
        arrow.writeSettings(out, toString());
    }
    
    
    /***************************************************
     * setArrowType allows to change the appearance of the line's arrow.
     * @param cmode which part of the line should have an arrow, begin, end or both.
     * @param ctype how should the arrow heads look like
     * @param cfraction how long is the line's part of the arrow
     * @param csize how big is the arrow head
     * @return which arrow type has been set
     */
    public String setArrowType(Complex cmode, Complex ctype, Complex cfraction, Complex csize){
        getArrow().init(cmode, ctype, cfraction, csize);
        return getArrow().toString();
    }
    
    Vec   inf = new Vec(0,0,0);
    Complex ca = new Complex(), cb = new Complex();

    // sign test on the product of determinants against the end points and the point at infinity
    public boolean contains(Vec p) {
        // inf is the point at infinity on the supporting line, the meet with the line at infinity.
        inf.cross(coord, Vec.e3);
        ca.det(a, coord,inf); cb.det( a, coord,p ); ca.mul(cb);
        cb.det(b, coord,inf); ca.mul(cb);
        cb.det(b,coord,p);    ca.mul(cb);
        // The real part of the product of the four determinants is compared to 1e-7, which also
        // accepts points on or very near the end points.
        return ca.real < 1e-7;
    }

    
    public String prefixForDefaultLabel() {
        return "S";
    }
    
    public void setDefaultAppearance(Defaults def) {
        super.setDefaultAppearance(def);
        def.initialize(getArrow());
    }
    
    public void register(Register r) {
        super.register(r);
        r.register(via);
    }
    
    public void unregister(Register r) {
        super.unregister(r);
        r.unregister(via);
    }
    
    public ViewPortElement fittingVPElement(PGVPMapper mapper){
		return(mapper.fittingVPElement(this));	
	}
    
    public void relativePoint(double f, Point2D pos, ViewPort viewport){
    	// apos is static and shared by every segment, so the result is valid only until the next
    	// call from any segment.
    	apos.fitToCrossRatio(Vec.i,a,b,via,1-f, f).realCombine();
        viewport.toPoint(apos,pos); 	
    }
}
