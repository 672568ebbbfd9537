/*
 * Keeps a free point whose position is stored in P. compute copies P into the PGPoint output,
 * after any position hook has run and with a conversion to view space when a model is set. Drags
 * go through user_pos and updateDisplay into the endpoints A and B, and interpolate, restoreStart
 * and restoreEnd move P between them. The position is exposed as an inspector attribute. It can
 * also be rebuilt from an argument stack, in which case it adopts an existing point element as its
 * output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Stack;
import java.util.Vector;

/** A point not constrained to an object. 
 */
@Load
public class FreePoint extends Algorithm implements FreeElement {

	

    // algorithm data
    protected PGPoint point;
    Vec P = new Vec(0,0,0); // current position
    Vec A = new Vec(0,0,0); // starting position
    Vec B = new Vec(0,0,0); // end position


    // user offsets
    Vec user_pos = new Vec(0,0,0);
    boolean dragging; // if we are in the process of dragging

    /**
     * Shared by all instances and filled once by the static block; it holds only the position
     * attribute.
     */
    protected static Vector<Attribute> A_props;
    
    public static final Attribute POS_PROPERTY
    	= new AlgorithmAttribute(0, 0, 1, "freept.pos");
    
	static {
		A_props = new Vector<Attribute>();
		A_props.add(POS_PROPERTY);
	}
	
	@Override
	public Vector<Attribute> getProperties() {
		return A_props;
	}
	
    /* Returns the position of the free point.
	 */
	@Override
	public Object getProperty(Attribute a) throws AttributeException {
        Object result;
		switch (a.getKey()) {
		// Without a model the position is given as XY; with a model it is given as XYZ.
		case "freept.pos":
                    if (model==null) {
                        result=P.toXY();
                    } else result=P.toXYZ();
		    return result;
		
		} 

		// Every key other than the position throws AttributeException.
		throw new AttributeException (this, a, null);
	}

    @Override
    public void compute() {
        // The hook runs with the old output coordinates and P before P is copied over them.
        if (point.getPositionHook()!=null) point.getPositionHook().apply(point.coords, P);
        point.coords.assign(P);
        if (model != null) {
            // Converts in place from model to view space and normalizes, so P itself stays in
            // model space.
            model.pointToView(point.coords);
            point.coords.normalize();
        }
        // The output's flags are cleared on every recompute.
        point.coords.flags=0;
    }

    @Override
    public PGElement[] createElements(AlgorithmPort ip) { 
        outputs=new PGElement[1];
        point = new PGPoint(ip);
        outputs[0] = point;
        point.algorithm = this;
        return outputs; 
    }

	@Override
	public void interpolate(Complex x) {
		P.setInterpolated(A,B,x);
		P.normalize();
	}

	@Override
	public void restoreStart() {
		// Unlike interpolate, restoreStart and restoreEnd copy the endpoint without normalizing.
		P.assign(A);
	}

	@Override
	public void restoreEnd() {
		P.assign(B);
	}

	@Override
	public void computeDrag(PGElement handle, Vec pos) {
		if (model == null) {
			user_pos.assign(pos).normalize();

		} else {
			user_pos.assign(pos);
			// The target is stored in model space, in the same space as A, so that interpolate
			// blends like with like.
			model.toModel(user_pos).normalize();
		}
		dragging = false;
	}

    @Override
    public void updateDisplay() {
        if (model == null)
            A.assign(point.coords);
        else {
            A.assign(point.coords);
            model.toModel(A).normalize();
        }

        if (dragging) {
            // While dragging, B is A scaled by 0.02, which names the same position in homogeneous
            // coordinates.
            B.assign(A).scale(0.02);
        } else {
            B.assign(user_pos);
        }
    }

    @Override
    public void beginDrag() {
        dragging = true;
    }

    @Override
    public void addTo(ComplexUndoSink sink, StateWriter sw) {
        super.addTo(sink,sw);
        sink.add(P);
        sw.add(P);
    }

    @Override
    public void removeFrom(ComplexUndoSink sink, StateWriter sw) {
        super.removeFrom(sink, sw);
        sink.remove(P);
        sw.remove(P);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean isPoint() {
        return true;
    }

    @Override
    public int getDimension() {
        return 1;
    }

    @Override
    public void setFromVector(Vector V) {
        P.assign((Vec)V.elementAt(0)); 
    }

    @Override
    public String getTypeName() {
        return "free_point";
    }

    @Override
    public Iterable<Action> getPointList() {
        // Reports no point actions here, while collectPoints still adds P.
        return Action.NONE;
    }

    @Override
    public void collectPoints(Collection<Action> points) {
        points.add(P);
    }


    @Override
    public void pushFromStack(Stack<Action> argumentStack) {
        System.out.println("argumentStack size = "+argumentStack.size());
        // The top of the stack must be a PGPoint; it becomes this algorithm's output in place of
        // one made by createElements.
        PGPoint a = (PGPoint) argumentStack.pop();
        outputs = new PGElement[1];
        outputs[0] = a;
        point = a;
        point.algorithm = this;
        // The point's coordinates are pushed back so that the superclass can read them.
        argumentStack.push(a.coords);
        super.pushFromStack(argumentStack);
    }
   
    @Override
    public String describe(ElementStyle es) {
        String s = point.coords.toBracketString();
        // Drops the first and last characters of the bracket string of the output's coordinates.
        return s.substring(1,s.length()-1);
    }

    @Override
    public boolean isSameKind(AlgorithmInterface a) {
        return (a instanceof FreePoint);
    }
}
