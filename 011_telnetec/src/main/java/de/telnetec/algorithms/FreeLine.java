/*
 * Keeps a free line whose homogeneous coordinates are stored directly in P. compute copies P into
 * the PGLine output and converts it to view space when a model is set. A drag records a target in
 * user_pos, and updateDisplay loads A from the current line and B from that target. interpolate,
 * restoreStart and restoreEnd then move P between A and B. P is registered with undo and saved
 * state, and setFromVector writes to it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/** A line not constrained to an object.
 */
@Load
public class FreeLine extends Algorithm implements FreeElement {

	

    // algorithm data
    protected PGLine l;
    /**
     * Holds line coordinates, not a point; it is the state that undo and the state writer record.
     */
    public Vec P = new Vec(0,0,0); // current position
    Vec A = new Vec(0,0,0); // starting position
    Vec B = new Vec(0,0,0); // end position


    // user offsets
    Vec user_pos = new Vec(0,0,0);
    boolean dragging; // if we are in the process of dragging



    @Override
    public void compute() {
        l.coords.assign(P);
        if (model != null) {
            // lineToView converts the line in place, and normalizing afterwards keeps the scale
            // consistent.
            model.lineToView(l.coords);
            l.coords.normalize();
        }
        // The output's flags are cleared on every recompute.
        l.coords.flags=0;
    }

    @Override
    public PGElement[] createElements(AlgorithmPort ip) { 
        outputs=new PGElement[1];
        l = new PGLine(ip);
        outputs[0]=l;
        l.algorithm=this;
        return outputs; 
    }


	@Override
	public void interpolate(Complex x) {
		P.setInterpolated(A,B,x);
		P.normalize();
	}

	@Override
	public void restoreStart() {
		// Unlike interpolate, this does not normalize, so P takes A exactly as stored.
		P.assign(A);
	}

	@Override
	public void restoreEnd() {
		P.assign(B);
	}

	@Override
	public void computeDrag(PGElement handle, Vec pos) {
		Vec newWorldPoint = new Vec(0,0,1);
		// Builds line coordinates from the drag position by crossing (0,0,1) with pos and then
		// crossing the result with pos again.
		newWorldPoint.cross(pos).cross(pos);

		if (model == null) {
			user_pos.assign(newWorldPoint).normalize();

		} else {
			user_pos.assign(newWorldPoint);
			// Line coordinates are converted with lineToModel, not the point conversion, because
			// user_pos holds a line.
			model.lineToModel(user_pos).normalize();
		}
		dragging = false;
	}

    @Override
    public void updateDisplay() {
        if (model == null)
            A.assign(l.coords);
        else {
            A.assign(l.coords);
            model.lineToModel(A).normalize();
        }

        if (dragging) {
            // While dragging, B is a scalar multiple of A, so it names the same line.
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
    public int getDimension() {
        return 1;
    }

    @Override
    public void setFromVector(Vector V) {
        P.assign((Vec)V.elementAt(0)); 
    }

    @Override
    public void collectPoints(Collection<Action> points) {
        points.add(P);
    }
   
    @Override
    public String describe(ElementStyle es) {
        String s = l.coords.toBracketString();
        // Drops the first and last characters of the bracket string; with a model set this shows
        // view-space coordinates.
        return s.substring(1,s.length()-1);
    }
    
    @Override
    public boolean isSameKind(AlgorithmInterface a) {
        // Any two free lines count as the same kind.
        return (a instanceof FreeLine);
    }

}
