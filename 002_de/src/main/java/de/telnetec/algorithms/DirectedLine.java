package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/**
 *
 * An abstract class to define lines which are joins of a movable point with
 * a fixed direction given by {@link #getDir()}.
 * 
 * 
 */
public abstract class DirectedLine extends AbstractAlgorithm implements SemiMultiAddable, MovableOnRoad {
	public static final DecimalFormat df = new DecimalFormat("##0.##");

	/**
	 * The output variable.
	 */
	PGLine o;
	/**
	 * A point on the line.
	 */
	private Vec ycoo;

	/**
	 * The starting position of a line segment for interpolation purposes (while
	 * dragging).
	 */
	private Vec start;

	/**
	 * The destination position of a line segment for interpolation purposes (while
	 * dragging).
	 */
	private Vec end;

	/**
	 * The target position while dragging.
	 */
	private Vec newpos;

	boolean random;

	{
		random = false;
		ycoo = new Vec(0.0, 0.0, 0.0);
		start = new Vec(0.0, 0.0, 0.0);
		end = new Vec(0.0, 0.0, 0.0);
		newpos = new Vec(0.0, 0.0, 0.0);
	}

	Vec tmp = new Vec(0.0, 0.0, 0.0);

	/**
	 * With a basis, ycoo is moved into the frame, joined with the direction there, and the line is
	 * mapped back with fromFrameL.
	 */
	public void recalc() {
		if (basis == null)
			o.coord.cross(getDir(), ycoo).normalizeMax();
		else {
			tmp.assign(ycoo);
			basis.pointToFrame(tmp);
			o.coord.cross(getDir(), tmp);
			basis.fromFrameL(o.coord).normalizeMax();
		}
	}

	/**
	 * Returns the direction.
	 * 
	 * @return the direction of the line.
	 */
	public abstract Vec getDir();

	/**
	 * For moving on a road
	 *
	 */
	public void goTo(Complex lambda) {
		// Interpolates between start and end with a complex parameter, then rescales.
		ycoo.linComb(start, end, lambda);
		ycoo.normalizeMax();
	}

	/**
	 * For moving on a road
	 *
	 */
	public void goStart() {
		ycoo.assign(start).normalizeMax();
	}

	/**
	 * For moving on a road
	 *
	 */
	public void goEnd() {
		ycoo.assign(end).normalizeMax();
	}

	/**
	 * For moving on a road
	 *
	 */
	public void initMove(PGElement mover, Vec pos) {
		// The target is stored in frame coordinates when a basis exists, like the direction; start
		// and end are world points, like ycoo.
		if (basis == null)
			newpos.assign(pos);
		else {
			newpos.assign(pos);
			basis.pointToFrame(newpos);
		}
		random = false;
	}

	Vec ycoo2 = new Vec(0.0, 0.0, 0.0);

	public void initMove2() {
		// Recomputes ycoo from the current line and the direction before start is set from it.
		ycoo.cross(o.coord, getDir());
		// Projects the dragged position along the direction onto the line through it; used as the
		// drag end.
		ycoo2.cross(getDir(), newpos).cross(getDir());
		start.assign(ycoo).normalizeMax();
		// A random move ends near start (disturbed by 0.02) instead of at the dragged position.
		if (random)
			end.assign(start).disturb(0.02);
		else if (basis == null)
			end.assign(ycoo2).normalizeMax();
		else {
			end.assign(ycoo2);
			basis.fromFrameP(end).normalizeMax();
		}
	}

	public void initRandomMove() {
		random = true;
	}

	/**
	 * ycoo holds the line's free position, so it is registered for saving and undo along with the
	 * inherited state.
	 */
	public void register(Register p, UndoRegister undo) {
		super.register(p, undo);
		p.register(ycoo);
		undo.register(ycoo);
	}

	public void unregister(Register p, UndoRegister undo) {
		super.unregister(p, undo);
		p.unregister(ycoo);
		undo.unregister(ycoo);
	}

	public PGElement[] createOutput(Dispatcher univ) {
		output = new PGElement[] { new PGLine(univ) };
		o = (PGLine) output[0];
		o.algorithm = this;
		return output;
	}

	public void setInput(PGElement[] x) {
		super.setInput(x);
	}

	public Class associate() {
		return Join.class;
	}

	public int message(PGSet set) {
		return 0;
	}

	public void createInput(PGSet o) {
		setInput(new PGElement[] {});
	}

	/**
	 * Needs no points: the line is placed by ycoo, not by input elements.
	 */
	public boolean valid(PGSet o) {
		return o.numPoints() == 0;
	}

	public int type() {
		return 0;
	}

	public VPEFilter getFilterForHotElements() {
		return PointFilter.getInstance();
	}

	/**
	 * One extra parameter, ycoo, matching readParameters and extraParameters.
	 */
	public int extraData() {
		return 1;
	}

	public void readParameters(Vector x) {
		ycoo.assign((Vec) x.elementAt(0));
	}

	public void extraParameters(Collection<XMLArgCapable> x) {
		x.add(ycoo);
	}

	public void appendConjectures(Vector<Conjecture> conjectures, PGElement currentResult) {
	}

	Vec tmpv = new Vec(0.0, 0.0, 0.0);

	public String printParameters(CindyFormatter f) {
		StringBuffer b = new StringBuffer();
		b.append(super.printParameters(f));
		tmpv.assign(ycoo).normalizeZ();
		double w = 0;
		// Identity comparison: only the shared Vec.e1 or Vec.e2 instances give a nonzero value.
		// Example: ycoo (2, 4, 2) normalizes to (1, 2, 1), giving -2 for e1 and 1 for e2.
		if (getDir() == Vec.e1)
			w = -tmpv.yr;
		if (getDir() == Vec.e2)
			w = tmpv.xr;
		// "##0.##" keeps at most two decimals: 1.234 prints as "1.23", 2.0 as "2".
		b.append(df.format(w));
		return b.toString();
	}

	public boolean guessEqual(Algorithm alg) {
		// Compares the first inputs by identity.
		return alg instanceof DirectedLine && this.input.length > 0 && ((DirectedLine) alg).getInput().length > 0
				&& ((DirectedLine) alg).getInput()[0] == this.input[0];
	}
}
