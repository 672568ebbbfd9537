/*
 * Binds a free point to a line or segment and keeps two descriptions of its place: `data`, a
 * position in the plane, and `rdata`, a ratio along the line or a cross ratio on a segment.
 * `recalc` places the point at the foot of the perpendicular from `data` (NEAREST, or any `recalc`
 * right after a go method). In RATIO mode on a segment, it instead fits the cross ratio held in
 * `rdata`. A move runs `initMove`, `initMove2`, then `goStart`, `goTo` or `goEnd`, then `recalc`.
 * `setInput` picks the mode from the input type, and `data`, `rdata` and `type` are saved and
 * restored through the parameter and extra-info methods.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ScriptAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Vector;

/**
   point on a line. stores where the point sits, and updates output point
   accordingly
**/
public class PointOnLine extends AbstractAlgorithm  implements MovableOnRoad  {

    PGPoint point;
    PGFlat line;

    // this point may be moved along an Euclidean line, or by its crossratio
    //  along a segment
    public static final int NEAREST = 0;
    public static final int RATIO = 1;
    public static final int CIRCULAR= 2;

    int type;
    /**
     * Set for segments; `initMove2` then stops a move at the segment's ends when its ratio leaves
     * 0..1.
     */
    boolean constrain;
    boolean moving; // set while moving along a road, forces nearest-point placement
	
    protected Complex d1 = new Complex();
    protected Complex d2 = new Complex();
    boolean random;
	
    public PointOnLine() {
        type = RATIO;
    }

    public void setType(int t) {
        this.type = t;
    }

    /**
     * Position the point is projected from in perpendicular placement; registered for undo and
     * saved as the extra parameter.
     */
    protected Vec data = new Vec(0,0,0);

    /** ratio (crossratio on segments) of the point along the line */
    public Complex rdata = new Complex();
    public Vec2 rdata2 = new Vec2();

    public PGFlat getLine() {return line;}
    
    
    
  
    protected static Vector<Attribute> attributes ;
    
    /**
     * Id FREEPOINT_POS is the case handled in getAttribute. Editing the attribute emits a moveto
     * script for the output point.
     */
    public static final Attribute posAtt = new ScriptAttr(ATT.TAB_INFO,ATT.G_INFO_TOP,1,ATT.FREEPOINT_POS) { 
        // For a point labelled A and value "(1,2)" this gives moveto(A,(1,2)).
        protected String generateScript(Dispatcher dis,String mine, Inspectable insp) {
            return "moveto("+((AbstractAlgorithm)insp).output[0].label+","+mine+")";
        }
    };
    
    static 
    {   attributes = new Vector<Attribute>();
        attributes.add(posAtt);
        
    }
    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }
    
  
    
    public Object getAttribute(Attribute a,CindyFormatter f) throws UnsupportedAttributeException {
        switch (a.getId()) {
            case ATT.FREEPOINT_POS : 
                // Without a basis, y is printed flipped.
                if (basis == null) return data.intelligablePrintFlipy();
                else return data.intelligablePrint();
        }
        throw new UnsupportedAttributeException(this,a,null);
    }
    
    /**
     * Copies the current point into `data`, so a following perpendicular placement of a point
     * already on the line leaves it where it is.
     */
    public void storeData() {
        data.assign(point.coord);
    }
    
    protected void updateRdata() {
        if (line instanceof PGSegment) {
            rdata2.crossratio( ((PGSegment)line).a,
                               ((PGSegment)line).b, ((PGSegment)line).via, point.coord);
            rdata.crossratioConverter(rdata2);
        } else {
            updateRdataXX();
        }
        
    }
	
    protected Vec rstart = new Vec(0,0,0);
    protected Vec rend = new Vec(0,0,0);
    protected Vec ract = new Vec(0,0,0);
    protected Vec newpos = new Vec(0,0,0);
    protected final Vec orth = new Vec(0,0,0);
    
    /**
     * Takes the line's first algorithm input as the 0 end and the second as the 1 end; `rdata` =
     * det(start, point, line) / det(start, end, line). At start the numerator has two equal rows
     * and gives 0; at the end it equals the denominator and gives 1.
     */
    protected void updateRdataXX() {
        rstart.assign( 
            ((PGFlat)line.algorithm.getInput()[0]).coord);
        rend.assign( 
            ((PGFlat)line.algorithm.getInput()[1]).coord).normalizeZ();
		
        // A start at infinity gives 1 unless `rdata` is already zero, in which case it falls
        // through to the checks below.
        if (rstart.isAlmostInfinity() && !rdata.isZero()) {
            rdata.assign(1);
            return;
        }
        if (rend.isAlmostInfinity()) {
            rdata.assign(0);
            return;
        }
        ract.assign(point.coord).normalizeZ();
        d1.det(rstart, rend, line.coord);
        rdata.det(rstart, ract, line.coord);
        rdata.div(d1);
    }
	

	
    public void recalc() {
        // `orth` is the line through `data` perpendicular to the line; where it crosses the line
        // is the nearest point to `data`.
        if (type == NEAREST || moving) {
            geo.perp(line.coord, data, orth);
            point.coord
                .cross(orth, line.coord).normalizeMaxValid(line.coord.invalid);
            if (line.algorithm instanceof AdmitsRatio &&
                ((AdmitsRatio)line.algorithm).admitsRatio()) {
                
                updateRdata();
            }

        } else if (type == RATIO) {
            // Only the real part of `rdata` is used: 0.25 gives f1 = 0.75 and f2 = 0.25.
            double f1 = 1-rdata.real;
            double f2 = rdata.real;
            // RATIO needs a `PGSegment` input; `setInput` chooses RATIO only for segments.
            PGSegment seg = (PGSegment)line;
            point.coord.fitToCrossRatio( 
                Vec.i,
                seg.a, seg.b, seg.via, f1, f2)
                .realCombine().normalizeMax();
        }
        // The flag set by the go methods lasts for this one `recalc`.
        moving = false;
    }
 
    protected Vec start = new Vec(0,0,0);
    protected Vec end = new Vec(0,0,0);

    public void goTo(Complex lambda) {
        moving = true;
        data.linComb(start, end, lambda);
        data.normalizeMax();
    }
    
    public void goStart() {
        moving = true;
        data.assign(start);
    }

    public void goEnd() {
        moving = true;
        data.assign(end);
    }

    public void initMove(PGElement mover, Vec pos) {
        newpos.assign(pos);
        random = false;
        
    }
       
    public void initMove2() {
        start.assign(point.coord).normalizeMax();

        if (random) {
            end.assign(start).disturb(0.02);
        } else {
            end.assign(newpos).normalizeMax();
            if (line.algorithm instanceof AdmitsRatio &&
                ((AdmitsRatio)line.algorithm).admitsRatio()) {
                // Projects `end` onto the line, writing it into `point.coord` for the moment only
                // to read its ratio; `recalc` sets the point again later.
                geo.perp(line.coord, end, orth);
                point.coord.cross(orth, line.coord)
                    .normalizeMaxValid(line.coord.invalid);
                updateRdata();

                // A target past the 1 end or before the 0 end is replaced by that end.
                if (constrain) {
                    if (rdata.real>1) {
                        end.assign( ((PGLine)line).getOne() );
                    }
                }
                if (constrain) {
                    if (rdata.real<0) {
                        end.assign( ((PGLine)line).getZero() );
                    }
                }
            }
        }
    }

    
    public void initRandomMove() {
        random = true;
    }

    public PGElement [] createOutput(Dispatcher disp) {
        output = new PGElement[] {
            (PGElement) new PGPoint(disp)
        };
        point = (PGPoint) output[0];
        point.algorithm = this;
        return output;
    }
    
    public void setInput(PGElement[] p) {
        super.setInput(p);
        try {
            line = (PGFlat) input[0];
            // The segment check runs second, so an input that passes both checks ends as RATIO and
            // constrained.
            if (input[0] instanceof PGLine) {
                type = NEAREST;
                constrain = false;
            }
            if (input[0] instanceof PGSegment) {
                type = RATIO;
                constrain = true;
            }
		
			
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
  
    /**
     * Both `data` and `rdata` are registered, so undo restores the state of either mode.
     */
    public void register(Register register, UndoRegister undoRegister) {
        super.register(register,undoRegister);
        register.register(data);   
        register.register(rdata);   
        undoRegister.register(data);
        undoRegister.register(rdata);   	
    }
    public void unregister(Register register, UndoRegister undoRegister) {
        super.unregister(register,undoRegister);
        register.unregister(data);
        register.unregister(rdata);
        undoRegister.unregister(data);
        undoRegister.unregister(rdata);   	
    }

    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
        //it is incident
        Conjecture k = new ConjectureIncident();
        k.setInput(new PGElement[] {input[0],output[0]});
        k.createOutput(p.dispatcher);
        k.recalc();
        x.addElement(k);
    }

    public boolean supportsMultiMove() { return true; } 

    public int extraData() {
        return 1;
    }

    /**
     * Only `data` comes back here; `type` and `rdata` come back through `setData`.
     */
    public void readParameters(Vector x) {
        data.assign((Vec)x.elementAt(0));
    }

    public void extraParameters(java.util.Collection<XMLArgCapable> x) {
        x.add(data);
    }

    public void writeExtraInfoForAlg(PrintWriter out, PGElement el) {

        writeData(out, el,  "TYPE", type);
        writeData(out, el, "RATIO", rdata);
    }

	
    /**
       set type or rdata from stored data
    */
    public void setData(String tag, Complex data) {
        // The parameter `data` shadows the field; only `type` (truncated real part) and `rdata`
        // change here, and a RATIO tag is applied at once.
        if (tag.equals("TYPE")) {
            type = (int)data.real;
        }
         
        if (tag.equals("RATIO")) {
            rdata.assign(data);
            recalc();
        }


    }

    public String printParameters(CindyFormatter formatter) {
        StringBuffer b = new StringBuffer();
        b.append(super.printParameters(formatter));
        b.append(";");
        // RATIO prints `rdata` and NEAREST prints `data` with y flipped; any other type adds
        // nothing after the semicolon.
        if (type == RATIO)
            b.append( rdata.toPrintString());
        if (type == NEAREST)
            b.append( data.toPrintStringFlippedY());
        return b.toString();
    }
    public boolean guessEqual(Algorithm alg) {
        return alg instanceof PointOnLine && alg.getInput()[0] == input[0];
    }
   
}
