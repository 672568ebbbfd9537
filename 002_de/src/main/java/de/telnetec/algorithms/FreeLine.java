/*
 * Algorithm for a free line whose homogeneous coordinates are kept in data, which is registered
 * with both the register and the undo register and saved as a parameter. A move runs in this
 * order: initMove or initRandomMove chooses the kind of target, initMove2 takes start from the
 * current line and sets end, and goTo, goStart or goEnd set data. recalc then copies data into the
 * output line and maps it out of the frame when basis is set.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

public class FreeLine extends AbstractAlgorithm implements MovableFree {

    protected PGLine o;    
    public Vec data = new Vec(0,0,0);
    
    Vec start = new Vec(0,0,0);
    Vec end = new Vec(0,0,0);
    Vec newpos = new Vec(0,0,0);
    
    boolean random;
    
    public FreeLine() {
    }
    
    /**
     * When basis is set, data is in frame coordinates; fromFrameL maps it into the output and
     * normalizeMax rescales it.
     */
    public void recalc() {
		o.coord.assign(data);
		if (basis != null) {
			basis.fromFrameL(o.coord);
			o.coord.normalizeMax();
		}
		o.coord.invalid = 0;
    }
    
    public PGElement[] createOutput(Dispatcher create) {
		output = new PGElement[1];
		o = new PGLine(create);
		output[0] = o;
		output[0].algorithm = this;
		
		return output;
    }
    
    /**
     * Blends start and end by the complex parameter lambda through linComb and rescales the
     * result; initMove2 must already have set start and end.
     */
    public void goTo(Complex lambda) {
    	data.linComb(start, end, lambda);
		data.normalizeMax();
    }
	public void goStart() {
		data.assign(start);
	}
	public void goEnd() {
		data.assign(end);
	}
	/**
	 * pos is a point; two cross products with (0,0,1) give the line through pos perpendicular to
	 * the direction of pos. For example, pos = (1,2,1) gives (-2,1,0) and then (1,2,-5), the line
	 * x + 2y = 5.
	 */
	public void initMove(PGElement p, Vec pos) {
		Vec linepos = new Vec(0,0,1);
	    linepos.cross(pos).cross(pos);
	    if (basis != null) {
			newpos.assign(linepos);
			basis.toFrameL(newpos).normalizeMax();
		} else {
			newpos.assign(linepos).normalizeMax();
		}
		random = false;
	}
	/**
	 * A random move shifts start by disturb(0.02); any other move ends at the target that initMove
	 * computed.
	 */
	public void initMove2() {
		if (basis != null) {
			start.assign(o.coord);
			basis.toFrameL(start).normalizeMax();
		} else {
			start.assign(o.coord);
		}
    	if (random) {
			end.assign(start).disturb(0.02);
		} else {
			end.assign(newpos);
		}    	
	}
	public void initRandomMove() {
    	random = true;
    }

    public void register(Register reg, UndoRegister undoRegister) {
	super.register(reg, undoRegister);
	reg.register(data);
		undoRegister.register(data);
    }

    public void unregister(Register reg, UndoRegister undoRegister) {
	super.unregister(reg, undoRegister);
	reg.unregister(data);
	undoRegister.unregister(data);
    }
    
    public boolean isFreeAlgorithm() {
    	return true;
    }
    
    public int extraData() {
    	return 1;
    }
    /**
     * The first element of v is the saved line vector, which extraParameters wrote.
     */
    public void readParameters(Vector v) {
        data.assign((Vec)v.elementAt(0));
    }
    
    public void extraParameters(Collection<XMLArgCapable> v) {
    	v.add(data);
    }

    /**
     * Drops the first and last character of the Y-flipped coordinate string; a string shorter than
     * two characters would throw.
     */
    public String printParameters(CindyFormatter f) {
    	    	String s = o.coord.toPrintStringFlippedY();
    	    	return s.substring(1,s.length()-1);
	}

    /** Checks whether alg is of the same type (no check for parameters or input). */
	public boolean guessEqual(Algorithm alg) {
		return alg instanceof FreeLine;
	}

}
