/*
 * Builds a projective transformation from two input lines and a point, as the composition of two
 * reflections. The first reflection is about a line e1 through the point, and the second is about
 * one of the input lines. recalc derives two candidate lines out1 and out2 through the point, and
 * sortOutput orders them into e1 and e2 by status and then calls calc. calc writes straight into
 * the output element's matrices tr and tri. setInput orders the lines by sign, creates the output
 * once, and runs recalc and trace twice, fixing the root choice between the two passes.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationLL extends Tracing2Algorithm implements Definable,
		DisplayableAlgorithm, DisplayableInv
{
	/**
	 * l1 and l2 alias the coord vectors of the ordered input lines, so recalc sees their current
	 * values; myI, myJ and poi are allocated in createOutput.
	 */
	Vec l1, l2, myI, myJ, poi;


	/**
	 * Dual fundamental conic of geo, used by recalc only when geo is not Euclidean.
	 */
	Mat conic;

	/**
	 * With +1, setInput swaps first and second; with -1, calc reflects the second time about l1
	 * instead of l2.
	 */
	public int sign = +1;

	/**
	 * When true, recalc negates sqj and so takes the other square-root branch; setInput decides it
	 * between its two recalc passes.
	 */
	private boolean choice;

	@Override
	public void recalc()
	{
		poi.assign(commonPoint.coord);
		if (geo instanceof de.telnetec.geometry.Euclidean)
		{
			myI.cross(poi, ((de.telnetec.geometry.Euclidean) geo).getI());
			myJ.cross(poi, ((de.telnetec.geometry.Euclidean) geo).getJ());
		}
		else
		{
			conic.intersectConicWithLine(poi, myI, myJ);
		}
		myI.normalizeMax();
		myJ.normalizeMax();

		// Complex determinants of poi, an input line and myI or myJ; the two square roots below
		// are built from their products.
		ix.det(poi, l1, myI);
		jx.det(poi, l1, myJ);
		iy.det(poi, l2, myI);
		jy.det(poi, l2, myJ);
		sqj.assign(jy).mul(jx).sqrt();
		sqi.assign(iy).mul(ix).sqrt();

		if (choice)
			sqj.neg();
		mui.assign(myI).mul(sqj);
		tauj.assign(myJ).mul(sqi);
		out1.assign(mui).add(tauj);
		out2.assign(mui).sub(tauj);
		// The candidate with the larger squared size is kept and the other is rebuilt from it as
		// mu*l1 + tau*l2, so the smaller one, which may be close to zero, is not used.
		if (out1.abs2() < out2.abs2())
		{
			mu.det(poi, l2, out2);
			tau.det(poi, l1, out2);
			mux.assign(l1).mul(mu);
			tauy.assign(l2).mul(tau);
			out1.assign(mux).add(tauy);
		}
		else
		{
			mu.det(poi, l2, out1);
			tau.det(poi, l1, out1);
			mux.assign(l1).mul(mu);
			tauy.assign(l2).mul(tau);
			out2.assign(mux).add(tauy);
		}

		out1.normalizeMaxValid(0);
		out2.normalizeMaxValid(0);

	}

	/**
	 * Sorted outputs: e1 is the line calc reflects about first, and the checkpoints copy both.
	 */
	Vec e1 = new Vec(0, 0, 0), e2 = new Vec(0, 0, 0);

	@Override
	public void setCheckpointsToCurrent()
	{
		// checkpoints follow the sorted outputs
		checkpoint1.assign(e1);
		checkpoint2.assign(e2);
	}

	@Override
	public void sortOutput()
	{

		// Status 0 keeps the order and 1 swaps it; any other status leaves e1 and e2 as they were,
		// but calc still runs.
		if (status == 0)
		{
			e1.assign(out1);
			e2.assign(out2);
		}
		if (status == 1)
		{
			e1.assign(out2);
			e2.assign(out1);
		}
		calc();
	}

	/**
	 * Scratch points for reflectLine, reused on every call.
	 */
	Vec a1 = new Vec(0, 0, 0), b1 = new Vec(0, 0, 0), c1 = new Vec(0,
			0, 0), d1 = new Vec(0, 0, 0), a2 = new Vec(0, 0, 0), b2 = new Vec(
			0, 0, 0), c2 = new Vec(0, 0, 0), d2 = new Vec(0, 0, 0), mid = new Vec(
			0, 0, 0),
			rand1 = new Vec(0, 0, 0), rand2 = new Vec(0, 0, 0),
			orth = new Vec(0, 0, 0);

	Mat circ = new Mat();

	private Complex ix = new Complex();
	private Complex iy = new Complex();
	private Complex jx = new Complex();
	private Complex jy = new Complex();
	private Complex sqj = new Complex();
	private Complex sqi = new Complex();
	private Complex sqx = new Complex();
	private Complex sqy = new Complex();
	private Complex mu = new Complex();
	private Complex tau = new Complex();
	private Complex h = new Complex();

	private Vec tauy = new Vec(0, 0, 0);
	private Vec mux = new Vec(0, 0, 0);
	private Vec tauj = new Vec(0, 0, 0);
	private Vec mui = new Vec(0, 0, 0);

	// for spare calculations
	private Vec tmpv = new Vec(0, 0, 0);
	private Mat tmpm = new Mat();

	public boolean euclideanLike;

	/**
	 * Overwrites basis and reuses tmpv and tmpm, so nested calls would clobber each other; a, b, c
	 * and d are only read.
	 */
	protected void toUnitBasis(Vec a, Vec b, Vec c, Vec d, Mat basis)
	{
		// decompose d as a linear combination
		// of a,b,c. (we need that a,b,c are independent)
		tmpm.assign(a, b, c);
		basis.adjoint(tmpm);
		// this is the solving vector
		tmpv.assign(d).mul(basis);
		// the unit vectors
		tmpm.assignSpur(tmpv);

		// the new basis
		tmpm.adjoint(tmpm);

		basis.mul(tmpm);
		basis.normalizeMax();
	}

	/**
	 * Builds the frames (a1, b1, c1, c2) and (a2, b2, c2, c1), which differ only by swapping c1
	 * and c2. tr is then m1 times the inverse transpose of m2, which fixes points of the line and
	 * swaps c1 and c2.
	 */
	public void reflectLine(Vec line, Mat tr, Mat tri)
	{
		// we reflect about the given line

		// two random points on the line
		rand1.random();
		rand2.random();
		// Each random line meets the line in a point, which is then scaled by its z coordinate.
		a1.cross(line, rand1).normalizeZ();
		b1.cross(line, rand2).normalizeZ();

		// a further point on the line
		mid.assign(a1).add(b1).normalizeMax();

		b2.assign(b1);
		a2.assign(a1);

		// the perpendicular to the line through mid
		geo.perp(line, mid, orth);

		// the circle around mid through b1 meets
		// the perpendicular in two points that the
		// reflection swaps
		geo.circleMP(mid, b1, circ);
		circ.normalizeMax();

		circ.intersectConicWithLine(orth, c1, c2);
		c1.normalizeMax();
		c2.normalizeMax();

		d1.assign(c2);
		d2.assign(c1);

		toUnitBasis(a1, b1, c1, d1, m1);
		toUnitBasis(a2, b2, c2, d2, m2);

		// the second basis is used as inverse transpose
		m2.adjoint(m2).transpose();
		tr.assign(m1);
		tr.normalizeMax();
		tr.mul(m2).normalizeMax();

		// The adjoint is the inverse up to a scalar factor, which the projective setting ignores.
		tri.adjoint(tr).normalizeMax();
	}

	/**
	 * tr and tri are not allocated here; createOutput points them at the output's matrices.
	 */
	Mat m1 = new Mat(), m2 = new Mat(), tr1 = new Mat(),
			tri1 = new Mat(), tr2 = new Mat(), tri2 = new Mat(), tr, tri;

	public void calc()
	{
		// here we compute the composition of the two reflections.

		reflectLine(e1, tr1, tri1);

		// Here we cheat to get rotation about the opposite angle
		if (sign == -1)
			reflectLine(l1, tr2, tri2);
		else
			reflectLine(l2, tr2, tri2);

		// Reflection about e1 is applied first, then the reflection about l1 or l2.
		tr.assign(tr2).mul(tr1);
		// tri maps lines: it is the transposed inverse of tr, so its factors keep the order of tr's.
		tri.assign(tri2).mul(tri1);

		tr.normalizeMax();
		tri.normalizeMax();

	}

	PGLine first, second;
	PGPoint commonPoint;

	@Override
	public void setInput(PGElement[] pa)
	{
		super.setInput(pa);
		try
		{
			// On the first call first is still null, so the else branch runs and takes first from
			// input[1].
			if (input[0] == first)
				second = (PGLine) input[1];
			else
			{
				first = (PGLine) input[1];
				second = (PGLine) input[0];
			}

			if (sign == +1)
			{
				PGLine p = first;
				first = second;
				second = p;
			}
			l1 = first.coord;
			l2 = second.coord;

			conic = geo.getFundamentalConicDual();

			commonPoint = (PGPoint) input[2];

			choice = false;

			// poi is null only before the first call, so the output is created exactly once.
			if (poi == null)
				createOutput(first.dispatcher);

			recalc();
			trace();

			// The sign of det(e3,l1,out1)*det(e3,l2,out1)*det(e3,l1,l2) picks the root branch;
			// when its square is below 1e-20, it falls back to whether out1 is almost e3.
			ix.det(Vec.e3, l1, out1);
			iy.det(Vec.e3, l2, out1);
			jx.det(Vec.e3, l1, l2);
			ix.mul(iy).mul(jx);
			if (ix.real * ix.real < 1e-20)
				choice = out1.almostEquals(Vec.e3);
			else
				choice = ix.real < 0.0;

			// Runs again so the outputs use the chosen branch.
			recalc();
			trace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first PGPoint incident to both elements, or null if there is none.
	 */
	private PGPoint commonElement(PGElement a, PGElement b)
	{
		for (int i = 0; i < a.incidences.size(); i++)
			if (b.incidences.contains(a.incidences.elementAt(i))
					&& a.incidences.elementAt(i) instanceof PGPoint)
				return (PGPoint) a.incidences.elementAt(i);
		return null;
	}

	@Override
	public PGElement[] createOutput(Dispatcher dispatcher)
	{
		output = new PGElement[] { new PGProjectiveTransformation(dispatcher) };
		tr = ((PGTransformation) output[0]).getTransformation();
		tri = ((PGTransformation) output[0]).getInvtransformation();

		output[0].algorithm = this;
		myI = new Vec(0, 0, 0);
		myJ = new Vec(0, 0, 0);
		poi = new Vec(0, 0, 0);

		((PGTransformation) output[0]).isEucTrans = geo instanceof EuclideanLike
				&& ((EuclideanLike) geo).preservesIJ();
		((PGTransformation) output[0]).isHypTrans = geo instanceof de.telnetec.geometry.Hyperbolic;
		((PGTransformation) output[0]).isEllTrans = geo instanceof de.telnetec.geometry.Elliptic;

		return output;
	}

	@Override
	public int message(PGSet p)
	{
		// Returns 1 once more than one point, line or conic is selected in total, else 0.
		if (p.numPoints() + p.numLines() + p.numConics() > 1)
			return 1;
		else
			return 0;
	}

	@Override
	public void createInput(PGSet p)
	{
		// The third input is the first selected point, or else the point incident to both lines.
		setInput(new PGElement[] { p.line(0), p.line(1),
				p.numPoints() > 0 ? p.point(0) : commonElement(p.line(0), p.line(1)) });
	}

	@Override
	public boolean valid(PGSet p)
	{
		// Only the line count is checked, so extra points still pass.
		return p.numLines() == 2;
	}

	/**
	 * Draws the label text "a->b" and the tag "ROT", then restores the caller's font.
	 */
	private void drawPic(int x, int y, PGLine a, // input lines
			PGLine b, ViewPort myPort, Graphics g)
	{
		Font f = g.getFont();
		g.setFont(FontData.tinyFont);
		g.setColor(myPort.colorSpace.getLabelColor());
		g.drawString(a.label + "->" + b.label, x - 6, y + 14);
		g.setFont(FontData.tinyFont2);
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		g.drawString("ROT", x + 10, y + 4);
		g.setFont(f);
	}

	@Override
	public void drawMe(Graphics g, int x, int y, ViewPort myPort)
	{
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		drawPic(x + 8, y + 10, (PGLine) input[0], (PGLine) input[1], myPort, g);
	}

	/**
	 * Same icon as drawMe with the two line labels swapped.
	 */
	@Override
	public void drawMeInv(Graphics g, int x, int y, ViewPort myPort)
	{
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		drawPic(x + 8, y + 10, (PGLine) input[1], (PGLine) input[0], myPort, g);
	}

}
