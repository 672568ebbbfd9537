/*
 * Keeps a line with a fixed direction through a stored position P, where the direction comes from
 * a subclass's getDirection. compute builds the output line as the cross product of that direction
 * with P, going through the model's conversions when a model is set. updateDisplay reads the
 * current line and the last drag target into A and B, and interpolate, restoreStart and restoreEnd
 * move P between them. P is the one piece of state registered with the undo sink and state writer,
 * and it is the only point this line reports.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.Action;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/** A superclass for horizontally or vertically oriented lines.
 */
@Load
public abstract class DirectedLine extends Algorithm implements SemiMultiAddable, Directional {
    /**
     * Used by describe: at most two decimals and at least one integer digit, so 2 prints as "2"
     * and 1.5 as "1.5".
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("##0.##");
 
	
    // algorithm data
    PGLine line;
    private Vec P = new Vec(0,0,0); // current position
    /**
     * Start and end of the blend that interpolate runs; updateDisplay fills both.
     */
    private Vec A = new Vec(0,0,0); // starting position
    private Vec B = new Vec(0,0,0); // end position


    // user offsets
    private Vec user_pos = new Vec(0,0,0);
    /**
     * Set by beginDrag and cleared by computeDrag; updateDisplay reads it to choose how B is
     * formed.
     */
    boolean dragging; // if we are in the process of dragging

    Vec tmp = new Vec(0,0,0);
    protected static Vector elements;

    public abstract Vec getDirection();
    
    @Override
    public void compute() {
        
        if (model == null) {
            // Without a model, P is crossed with the direction directly in view space.
            line.coords.setCross(getDirection(), P).normalize();
        } else {
            // P is copied into tmp first so that toModel, which works in place, leaves the stored
            // position unchanged.
            tmp.assign(P);
            model.toModel(tmp);
            line.coords.setCross(getDirection(), tmp);
            // The line is built in model space, then converted in place back to view space and
            // normalized.
            model.lineToView(line.coords).normalize();
        }
    }

    @Override
    public void interpolate(Complex x) {
        // Blends A and B by the complex parameter x and normalizes, so P stays a normalized vector
        // at every step.
        P.setInterpolated(A, B, x);
        P.normalize();
    }

    @Override
    public void restoreStart() {
        P.assign(A).normalize();
    }

    @Override
    public void restoreEnd() {
        P.assign(B).normalize();
    }

    @Override
    public void computeDrag(PGElement handle, Vec pos) {
        if (model == null)
            user_pos.assign(pos);
        else {
            user_pos.assign(pos);
            // The drag target is kept in model coordinates whenever a model is present.
            model.toModel(user_pos);
        }
        dragging = false;
    }

    Vec dir = new Vec(0,0,0);

    @Override
    public void updateDisplay() {
        // Recovers a position from the current line by crossing its coordinates with the
        // direction.
        P.setCross(line.coords, getDirection());

        // Crosses the direction with the user's drag position and then crosses the result with the
        // direction again; this gives the target end position.
        dir.setCross(getDirection(), user_pos).cross(getDirection());
        if (model == null) {
            A.assign(P).normalize();
        } else {
            A.assign(P);
            model.toModel(A).normalize();
        }

        if (dragging) {
            // While a drag is running, B is a scalar multiple of A, so in homogeneous terms both
            // name the same position.
            B.assign(A).scale(0.02);
        } else {
            if (model == null)
                B.assign(dir).normalize();
            else {
                tmp.assign(dir);
                model.toModel(tmp);
                B.assign(tmp).normalize();
            }
        }
    }

    @Override
    public void beginDrag() {
        dragging = true;
    }

    @Override
    public void addTo(ComplexUndoSink sink, StateWriter sw) {
        super.addTo(sink,sw);
        // P is added to both the undo sink and the state writer, so undo and saved state both
        // follow the position.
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
    public PGElement[] createElements(AlgorithmPort ip) { 
        outputs=new PGElement[1];
        line = new PGLine(ip);
        outputs[0]=line;
        line.algorithm=this;
        return outputs; 
    }

    @Override
    public void setElements(PGElement[] el) {
        super.setElements(el);
    }

    @Override
    public Class getJoinType() {
        return Join.class;
    }

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		// No inputs: the line depends on no other element.
		setElements(new PGElement[]{});
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		// Matches only a selection with no points.
		return (args.getPointCount()==0);
	}

	@Override
	public int getMinArgs() {
		return 0;
	}
	
	@Override
	public void collectInputs(Vector<ConstructionStep> finalConstructionSteps,
			PGElement e2) {
	}

	@Override
	public Environment2 getFactory() {
		return DirectedLineEnvironment.getInstance();
	}

	@Override
	public int getDimension() {
		return 1;
	}

	@Override
	public void setFromVector(Vector V) {
		// Expects a Vec as the vector's first element; any other type throws ClassCastException.
		P.assign((Vec)V.elementAt(0));
	}

	@Override
	public void collectPoints(Collection<Action> points) {
		points.add(P);
	}

	Vec foo = new Vec(0,0,0);
	@Override
	public String describe(ElementStyle es) {
		StringBuilder sb = new StringBuilder();
		sb.append(super.describe(es));
		foo.assign(P).dehomogenize();
		double dist=0.0;
		// Directions are compared by reference, so only the shared Vec.HORIZONTAL or Vec.VERTICAL
		// constants match. For a dehomogenized P of (3, -2, 1), a horizontal line reports 2 and a
		// vertical one reports 3.
		if (getDirection()==Vec.HORIZONTAL) dist = -foo.y;
		if (getDirection()==Vec.VERTICAL) dist = foo.x;
		sb.append(numberFormat.format(dist));
		return sb.toString();
	}

	@Override
	public boolean isSameKind(AlgorithmInterface a) {
		// Lines count as the same kind only when both have at least one input and share the same
		// first input, whatever their direction.
		return (
				a instanceof DirectedLine
				&& inputs.length>0 && a.getInputs().length>0
				&& a.getInputs()[0]==inputs[0]
		);
	}

	@Override
	public int classify(AlgorithmArgs a) {
		return 0;
	}
}
