/*
 * Algorithm for a free point whose position is kept in data. data is saved with the file,
 * registered for undo and shown in the inspector as FREEPOINT_POS. Dragging runs initMove or
 * initRandomMove, then initMove2, then goTo, goStart or goEnd, and recalc copies data into the
 * output point after passing both to any attached behavior, mapping it out of the basis frame when
 * one is set. When loading from XML, the saved PGPoint is popped from the argument stack and its
 * coord is pushed in its place.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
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
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Stack;
import java.util.Vector;

public class FreePoint extends AbstractAlgorithm implements MovableFree {

    protected PGPoint o;    
    Vec data = new Vec(0,0,0);
    Vec start = new Vec(0,0,0);
    Vec end = new Vec(0,0,0);
    Vec newpos = new Vec(0,0,0);
    boolean random;
    
   
    /**
     * One list shared by all FreePoint instances; the static block adds posAtt, its only entry.
     */
    protected static Vector<Attribute> attributes = new Vector<Attribute>();
    /**
     * Id FREEPOINT_POS must match the case in getAttribute. Setting the value emits a moveto
     * script call for the output's label.
     */
    public static final Attribute posAtt = new ScriptAttr(ATT.TAB_INFO ,
    		ATT.G_INFO_TOP , 1, ATT.FREEPOINT_POS) {

		// An edit in the inspector becomes a script call on the output's label; for label A and
		// value v the script is moveto(A,v).
		@Override
		protected String generateScript(Dispatcher w, String value,
				Inspectable o) {
			return  "moveto("+((AbstractAlgorithm)o).output[0].label+","+value+")";
		}
	};
    static {
    	attributes.add(posAtt);
    }
    
    @Override
    public Vector<Attribute> getInspectableAttributes() {
    	return attributes;
    }
    
    /**
     * The position prints Y-flipped when there is no basis and unflipped when there is one; any
     * other attribute id throws.
     */
    @Override
    public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
    	switch(a.getId()){
    	case ATT.FREEPOINT_POS : return basis==null?data.intelligablePrintFlipy():data.intelligablePrint();
    	default: throw new UnsupportedAttributeException(this,a,null);
    	}
    }

    public FreePoint() {
    }
    
    /**
     * A behavior is handed the old coordinates and the new data before coord is overwritten, so it
     * sees both.
     */
    public void recalc() {
		if (o.getBehavior() != null) {
			o.getBehavior().externalmove(o.coord, data);
		}
		o.coord.assign(data);
		if (basis != null) {
			basis.fromFrameP(o.coord);
			o.coord.normalizeMax();
		}
		o.coord.invalid = 0;
    }
    
    public PGElement[] createOutput(Dispatcher create) {
		output = new PGElement[1];
		o = new PGPoint(create);
		output[0] = o;
		output[0].algorithm = this;
		
		return output;
    }
    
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
	 * With a basis, the target is converted into frame coordinates so it matches the coordinate
	 * system of data.
	 */
	public void initMove(PGElement p, Vec pos) {
	    if (basis != null) {
		newpos.assign(pos);
		basis.pointToFrame(newpos).normalizeMax();
	    } else {
		newpos.assign(pos).normalizeMax();
	    }
	    random = false;
	}
	/**
	 * start is the current output position, converted into the frame when basis is set; end is
	 * either start shifted by disturb(0.02) or the target from initMove.
	 */
	public void initMove2() {
	    if (basis != null) {
		start.assign(o.coord);
		basis.pointToFrame(start).normalizeMax();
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

    /**
     * data is registered after the base registration, in both registers; unregister removes it
     * from both in the same way.
     */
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

    
    public boolean supportsMultiMove() {
	return true;
    }

    
    public int extraData() {
    	return 1;
    }
    /**
     * The first element of v is the saved position vector that extraParameters wrote.
     */
    public void readParameters(Vector v) {
        data.assign((Vec)v.elementAt(0));
    }

    @Override
    public String getTag() {
        return "free_point";
    }
    
    @Override
    public Iterable<XMLArgCapable> getXMLInput() {
        return XMLArgCapable.EMPTY_LIST;
    }

    @Override
    public void extraParameters(Collection<XMLArgCapable> v) {
    	v.add(data);
    }
    
    /**
     * The top of the stack must be the saved PGPoint; it replaces output and o, and pushing its
     * coord back puts that vector in the point's place for super.setXMLArguments.
     */
    @Override
    public void setXMLArguments(Stack<XMLArgCapable> argumentStack) {
    	System.out.println("argumentStack size = " + argumentStack.size());
    	//we assume, that the point always comes first (defined by the implementation of extraParameters())
    	PGPoint pgE = (PGPoint) argumentStack.pop();
    	this.output = new PGElement[]{pgE};
    	this.o = pgE;
        this.o.algorithm = this;
       
        argumentStack.push(pgE.coord);	//reassign the coord vector:
        
        super.setXMLArguments(argumentStack);
    }
  
    @Override
    public String printParameters(CindyFormatter f) {
    	// Drops the first and last character of the Y-flipped coordinate string.
    	String s = o.coord.toPrintStringFlippedY();
    	return s.substring(1,s.length()-1);
    }

	/**
	 * Only the class is compared, so any two free points count as equal here.
	 */
	public boolean guessEqual(Algorithm alg) {
		return alg instanceof FreePoint;
	}
}
