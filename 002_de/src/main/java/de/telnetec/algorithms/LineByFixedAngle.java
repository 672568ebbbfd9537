/*
 * Builds lines through a point p that meet a line l at a fixed angle, held in degrees in angle. In
 * a EuclideanLike geometry, recalc rotates l's direction by the angle and joins it with p, giving
 * one output. Otherwise it uses the geometry's fundamental conic and its dual. This gives two
 * output lines that ask for tracing, or one line when the angle is 90 modulo 180; for multiples of
 * 180, the lines join p to the points where l meets the fundamental conic. createOutput decides
 * the case from the angle at that moment, and setInput reads the conics from geo, so angle and geo
 * must be set before those calls.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.StringAttr;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public class LineByFixedAngle extends Tracing2Algorithm implements
		MultiAddable, Parameterizable {
	/**
	 * Formats the angle in printParameters with at most two decimals, e.g. 45.678 becomes 45.68.
	 */
	public static final DecimalFormat df = new DecimalFormat( "##0.##" );
	Vec l, p, res;

	/**
	 * Stored in degrees: setParam converts from radians, while printParameters and readParameters
	 * treat it as degrees.
	 */
	private Complex angle = new Complex();

	/**
	 * Scratch copy in radians, which recalc further divides by geo.getCAngle().
	 */
	private Complex angle2 = new Complex();

	private Vec dir = new Vec(0, 0, 0), q = new Vec(0, 0, 0), olddir = new Vec(
			0, 0, 0);

	Mat conic, conicD;

	/**
	 * Set in createOutput from the angle at that time and not recomputed when angle changes later.
	 */
	boolean degenerate = false, zero = false;

	Vec myI = new Vec(0, 0, 0), myJ = new Vec(0, 0, 0), poi = new Vec(0, 0, 0), tg = new Vec(
			0, 0, 0), ld = new Vec(0, 0, 0), qd = new Vec(0, 0, 0), per = new Vec(
			0, 0, 0);

	Mat cir = new Mat(), cird = new Mat();

	private Complex dv = new Complex(), ix = new Complex(),
			jx = new Complex();

	private Vec tauj = new Vec(0, 0, 0), mui = new Vec(0, 0, 0);

	protected Mat s = new Mat(), lcr = new Mat();

	private Complex tau = new Complex(), tauh = new Complex();

	private static Attribute angleParamAttribute = new StringAttr(ATT.TAB_INFO, ATT.G_INFO_ANGLE, 0, ATT.ANGLE_PARAM);

	public Complex getParam() {
		return angle;
	}

	public String initialParam() {
		return "30\u00b0";
	}

	/**
	 * An input of π/6, for example, stores 30.
	 */
	public void setParam(Complex c) {
		angle.assign ( c ).mul(180.0 / Math.PI);
	}

	public int type() {
		return 1;
	}

	public VPEFilter getFilterForHotElements() {
		return TmpElementFilter.getInstance();
	}

	public String getKey() {
		return "fixedAngle";
	}

	public Attribute getParameterAttribute() {
		return angleParamAttribute;
	}

	public String getScriptPrefix() {
		return "tmpval=";
	}

	public String getScriptPostfix() {
		return ";if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);tmpval";
	}

	public void recalc() {
		angle2.assign(angle).mul(Math.PI / 180.0);
		if (geo instanceof EuclideanLike) {
			// Crossing l with getInf() gives the direction point that rotateDir turns by angle2
			// into dir; joining dir with p gives the single output line.
			olddir.cross(l, ((EuclideanLike) geo).getInf());
			((EuclideanLike) geo).rotateDir(olddir, angle2, dir);
			res.cross(dir, p).normalizeMaxValid(p.invalid|l.invalid);
			return;
		}
		if (zero) {
			// For a multiple of 180°, the two lines join p to myI and myJ, the points where l
			// meets the fundamental conic.
			conic.intersectConicWithLine(l, myI, myJ);
			out1.cross(myI, p).normalizeMaxValid(p.invalid|l.invalid);
			out2.cross(myJ, p).normalizeMaxValid(p.invalid|l.invalid);
			return;
		}
		// p is on any possible line
		q.prod(conicD, l).cross(p).cross(l);
		// myI and myJ come from intersecting the dual fundamental conic with q, then are scaled by
		// normalizeMax.
		conicD.intersectConicWithLine(q, myI, myJ);
		myI.normalizeMax();
		myJ.normalizeMax();
		/*
		 * tau: q is tangent to c and the_poi is on c.
		 * 
		 * phi: forces for the tangent through the_poi, that the angle between
		 * the line joining the_poi to the point of intersection of the tangent
		 * with l and the line l is phi .
		 * 
		 * i,j: tangent points
		 */
		angle2.div(geo.getCAngle());
		// dv becomes −exp(angle2 / getCAngle()), the factor that weights the myI term below.
		dv.exp(angle2);
		dv.mul(-1);

		ix.det(q, l, myI).mul(dv);
		jx.det(q, l, myJ);

		mui.assign(myI).mul(jx);
		tauj.assign(myJ).mul(ix);

		// tg = jx·myI + ix·myJ, with dv folded into ix, so the mix depends on the angle.
		tg.assign(mui).add(tauj);
		// new conic cir of the circle, r passing through poi, tg.
		ld.prod(conicD, l).normalizeMax();
		qd.prod(conic, q).normalizeMax();
		per.cross(qd, tg);
		// cir is built by geo.circleMP from ld, the product of conicD and l, and per, the join of
		// qd and tg.
		geo.circleMP(ld, per, cir);

		cird.adjoint(cir);

		lcr.crossOperator(p);
		// s = lcrᵀ·adj(cir)·lcr vanishes exactly on points whose join with p is tangent to cir, so
		// the rank-1 split yields the two tangent lines through p as out1 and out2.
		s.assign(lcr).t().mul(cird).mul(lcr);
		s.makeRank1(lcr);
		s.assignVecsFromRank1Matrix(out1, out2);
		out1.normalizeMaxValid(p.invalid|l.invalid);
		out2.normalizeMaxValid(p.invalid|l.invalid);
		// With a single output line, the first tangent is copied into that line's coordinates.
		if (degenerate)
			((PGLine) output[0]).coord.assign(out1);
	}

	public void setInput(PGElement[] pa) {
		super.setInput(pa);
		p = ((PGPoint) input[1]).coord;
		l = ((PGLine) input[0]).coord;
		conicD = geo.getFundamentalConicDual();
		conic = geo.getFundamentalConic();
	}

	public PGElement[] createOutput(Dispatcher dispatcher) {
		if (geo instanceof EuclideanLike) {
			output = new PGElement[] { new PGLine(dispatcher) };
			res = ((PGLine) output[0]).coord;
			output[0].algorithm = this;
			return output;
		}
		// These are exact comparisons: 180 or −180 set zero, and 90, 270 or −90 set degenerate.
		zero = (angle.real % 180) == 0;
		degenerate = ((angle.real - 90) % 180) == 0;

		if (!degenerate) {

			output = new PGElement[] { new PGLine(dispatcher),
					new PGLine(dispatcher) };
			output[0].algorithm = this;
			output[1].algorithm = this;
			return output;

		} else {

			output = new PGElement[] { new PGLine(dispatcher) };
			output[0].algorithm = this;
			return output;
		}
	}

	public void createInput(PGSet p) {
		setInput(new PGElement[] { p.line(0), p.point(0) });
	}

	public boolean valid(PGSet p) {
		return p.numPoints() == 1
				&& p.numLines() == 1;
	}

	private Vec orth= new Vec(0, 0, 0);

	public int extraData() {
		return 1;
	}

	public int needsTrace() {
		// Only the two-line non-Euclidean case asks for tracing; sortOutput and
		// setCheckpointsToCurrent defer to the superclass in that case alone.
		if (geo instanceof EuclideanLike) {
			return 0;
		} else if (degenerate) {
			return 0;
		} else {
			return 1;
		}
	}

	public void sortOutput() {
		if (geo instanceof EuclideanLike) {
			
		} else if (degenerate) {
			
		} else {
			super.sortOutput();
		}
	}

	public void setCheckpointsToCurrent() {
		if (geo instanceof EuclideanLike) {
		} else if (degenerate) {
		} else {
			super.setCheckpointsToCurrent();
		}
	}

	public void readParameters( Vector x ) {
		// The first element must be a Complex holding degrees.
		angle.assign((Complex) x.elementAt(0));
	}

	public void extraParameters( Collection<XMLArgCapable> x ) {
		// Adds the angle object itself, so later changes to angle show through the collection.
		x.add(angle);
	}

	public void appendConjectures(Vector<Conjecture> x, PGElement p) {
		Conjecture k;
		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[1], output[0] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);
		// The second incidence conjecture exists only when a second output line was created.
		if (!(geo instanceof EuclideanLike) && !degenerate) {
			k = new ConjectureIncident();
			k.setInput(new PGElement[] { input[1], output[1] });
			k.createOutput(p.dispatcher);
			k.recalc();
			x.addElement(k);
		}
	}

	public String printParameters(CindyFormatter f) {
		final StringBuffer b = new StringBuffer();
		b.append(super.printParameters(f));
		b.append(";");
		double w = angle.real;
		// Negative angles are shifted by 180, so −30 prints as "150°".
		w = (w < 0) ? w + 180 : w;
		b.append(df.format(w));
		b.append("\u00b0");
		return b.toString();
	}

	public int message(PGSet p) {
		return 0;
	}

}
