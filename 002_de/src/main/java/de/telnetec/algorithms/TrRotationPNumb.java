/*
 * Builds the rotation about a point by a numeric angle as a projective transformation owned by the
 * output element. recalc forms the plane rotation matrix from the angle. It then builds the
 * conjugating matrices trans and trans1 in one of three ways, depending on the exact class of geo,
 * and composes them as trans1 * rot * trans. Input is a point plus either a selected number or a
 * number parsed from a text; valid leaves the parsed number in ref for createInput.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGAngle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TrRotationPNumb extends AbstractAlgorithm implements Definable,
		DisplayableAlgorithm, DisplayableInv
{
	Mat tr, invtr;
	Vec a, b;
	/**
	 * ang aliases the input number's val, so each recalc uses its current value.
	 */
	Complex ang, sin = new Complex(), nsin = new Complex(),
			cos = new Complex();

	Vec aa = new Vec(0, 0, 0), pa = new Vec(0, 0, 0),
	pb = new Vec(0, 0, 0),
	p1 = new Vec(0, 0, 0), p2 = new Vec(0, 0, 0),
	p3 = new Vec(0, 0, 0),
	p4 = new Vec(0, 0, 0), p5 = new Vec(0, 0, 0),
	p6 = new Vec(0, 0, 0);

	// the rotation is trans1 * rot * trans, where trans moves
	// the center to the origin and trans1 moves it back
	Mat m = new Mat(), trans = new Mat(),
	trans1 = new Mat(), rot = new Mat();

	Complex o = Complex.ZERO, l = Complex.ONE;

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

	// for spare calculations
	private Vec tmpv = new Vec(0, 0, 0);
	private Mat tmpm = new Mat();

	Mat m1 = new Mat(), m2 = new Mat();

	@Override
	public void recalc()
	{
		sin.sin(ang);
		cos.cos(ang);
		nsin.assign(sin).mul(-1.0);
		// Row order gives cos, -sin / sin, cos with 1 in the corner.
		rot.assign(cos, nsin, o, sin, cos, o, o, o, l);
		// Exact class comparison: only Euclidean itself takes this branch, and only EuclideanBasis
		// itself takes the next one, so any other subclass falls to the last branch.
		if (geo.getClass() == de.telnetec.geometry.Euclidean.class)
		{
			// For a = (2, 3, 1) this gives pa = (1, 0, 0) and pb = (0, 1, 0), and aa below is (-2,
			// -3, 1). trans and trans1 therefore differ only in the sign of the offset.
			pa.assign(Vec.e1).mul(a.zr, a.zi);
			pb.assign(Vec.e2).mul(a.zr, a.zi);
			trans.assign(pa, pb, a).transpose();
			aa.assign(-a.xr, -a.xi, -a.yr, -a.yi, a.zr, a.zi);
			pa.assign(Vec.e1).mul(aa.zr, aa.zi);
			pb.assign(Vec.e2).mul(aa.zr, aa.zi);
			trans1.assign(pa, pb, aa).transpose();

		}
		else if (geo.getClass() == EuclideanBasis.class)
		{
			// The center is copied before pointToFrame, so the input point's coordinates stay
			// untouched.
			tmpv.assign(a);
			basis.pointToFrame(tmpv);
			pa.assign(Vec.e1).mul(tmpv.zr, tmpv.zi);
			pb.assign(Vec.e2).mul(tmpv.zr, tmpv.zi);
			trans.assign(pa, pb, tmpv).transpose();
			trans.mul(basis.invbasis);
			trans1.adjoint(trans).transpose().normalizeMax();

		}
		else
		{
			// aa is the line through a and e3, and pa and pb are its perpendiculars through e3 and
			// through a. Their meets with the fundamental conic give two frames that share p5 and
			// p6.
			aa.cross(a, Vec.e3);
			geo.perp(aa, Vec.e3, pa);
			geo.perp(aa, a, pb);
			m.assign(geo.getFundamentalConic());
			m.intersectConicWithLine(pa, p1, p2);

			m.intersectConicWithLine(pb, p3, p4);

			m.intersectConicWithLine(aa, p5, p6);
			toUnitBasis(p1, p2, p5, p6, m1);

			toUnitBasis(p3, p4, p5, p6, m2);

			// the second basis is used as inverse transpose
			m2.adjoint(m2).transpose();

			trans.assign(m1);
			trans.normalizeMax();
			trans.mul(m2).normalizeMax();
			trans1.adjoint(trans).transpose().normalizeMax();
		}
		tr.assign(trans1).mul(rot).mul(trans);
		tr.normalizeMax();
		invtr.adjoint(tr).normalizeMax();
	}

	Complex cr1 = new Complex(), cr2 = new Complex();

	Vec pcr = new Vec(0, 0, 0);

	PGNumber ref;

	@Override
	public void setInput(PGElement[] p)
	{
		// Array is cloned, but a and ang still alias the input elements' own values.
		input = p.clone();
		a = ((PGPoint) input[0]).coord;
		ang = ((PGNumber) input[1]).val;
	}

	@Override
	public PGElement[] createOutput(Dispatcher dispatcher)
	{
		output = new PGElement[] { new PGProjectiveTransformation(dispatcher) };
		tr = ((PGTransformation) output[0]).getTransformation();
		invtr = ((PGTransformation) output[0]).getInvtransformation();
		((PGTransformation) output[0]).isEucTrans = geo instanceof EuclideanLike
				&& ((EuclideanLike) geo).preservesIJ();
		((PGTransformation) output[0]).isHypTrans = geo instanceof de.telnetec.geometry.Hyperbolic;
		((PGTransformation) output[0]).isEllTrans = geo instanceof de.telnetec.geometry.Elliptic;
		output[0].algorithm = this;
		return output;
	}

	@Override
	public int message(PGSet p)
	{
		// Codes are 0 for nothing chosen, 1 for one point without text, 2 for one text without
		// point, 3 for several points and 4 for several texts.
		if (p.numPoints() == 0 && p.numTexts() == 0)
			return 0;
		if (p.numPoints() == 1 && p.numTexts() == 0)
			return 1;
		if (p.numPoints() == 0 && p.numTexts() == 1)
			return 2;
		if (p.numPoints() > 1)
			return 3;
		if (p.numTexts() > 1)
			return 4;
		return 0;
	}

	@Override
	public void createInput(PGSet p)
	{
		// ref was filled by valid when the number came from a text.
		if (ref == null)
			setInput(new PGElement[] { p.point(0), p.number(0) });
		else
			setInput(new PGElement[] { p.point(0), ref });
	}

	@Override
	public boolean valid(PGSet p)
	{
		// ref is cleared on every check so a stale parsed number is never reused.
		ref = null;
		if (p.numPoints() == 1)
		{
			ref = p.getNumberFromText();
			if (ref != null)
				return true;
		}
		return p.numPoints() == 1 && p.numNumbers() == 1;
	}

	private void drawPoint(int x, int y, PGPoint o, ViewPort myPort, Graphics g)
	{
		Font f = g.getFont();
		int size = o.appearance.primalSize;
		// Radius is capped at 5 pixels, then doubled to get the oval's width and height.
		size = size > 5 ? 5 : size;
		int px = x - size,
		py = y - size;
		size *= 2;
		Color mainColor = o.myColor();
		g.setColor(mainColor);
		g.fillOval(px, py, size, size);
		g.setColor(myPort.colorSpace.getBlack(Math.max(o.appearance.getAlpha(),
				0.1)));
		g.drawOval(px, py, size, size);
		g.setFont(FontData.tinyFont);
		g.setColor(myPort.colorSpace.getLabelColor());
		g.drawString(o.label, x - 6, y + 14);
		g.setFont(FontData.tinyFont2);
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		g.drawString("ROT", x + 10, y + 4);
		g.setFont(f);

	}

	private void drawAngle(int x, int y, PGNumber angle, ViewPort myPort,
			Graphics g, int s)
	{
		Font f = g.getFont();
		g.setFont(FontData.tinyFont);
		g.setColor(myPort.colorSpace.getLabelColor());
		g.drawString(angle.printCoord(s), x - 6, y + 14);
		g.setFont(f);

	}

	@Override
	public void drawMe(Graphics g, int x, int y, ViewPort myPort)
	{
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
		// The angle label is drawn only for PGAngle inputs; drawMeInv passes -1 instead of 1 to
		// printCoord.
		if (input[1] instanceof PGAngle)
			drawAngle(x + 20, y + 10, (PGAngle) input[1], myPort, g, 1);

	}

	@Override
	public void drawMeInv(Graphics g, int x, int y, ViewPort myPort)
	{
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
		if (input[1] instanceof PGAngle)
			drawAngle(x + 20, y + 10, (PGAngle) input[1], myPort, g, -1);
	}

}
