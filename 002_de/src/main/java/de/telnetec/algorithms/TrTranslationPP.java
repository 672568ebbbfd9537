/*
 * Builds the translation that carries point a to point b as a projective transformation, and marks
 * it as Euclidean whatever the geometry. recalc avoids dividing by the z coordinates by scaling
 * the whole matrix by a.z * b.z. It then stores the adjoint as the inverse. Input is exactly two
 * selected points.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TrTranslationPP extends AbstractAlgorithm implements Definable,
		DisplayableAlgorithm, DisplayableInv
{
	Mat tr, invtr;
	Vec a, b, // the coordinates of the two points
			pa = new Vec(0, 0, 0), pb = new Vec(0, 0, 0);

	Mat m = new Mat();

	@Override
	public void recalc()
	{
		// translation by b/b.z - a/a.z, with all entries
		// scaled by a.z * b.z
		pa.assign(a).mul(b.zr, b.zi);
		// pb = a.z*b - b.z*a, whose z entry cancels. For a = (1, 2, 1) and b = (4, 6, 2), pb = (2,
		// 2, 0), twice the offset (1, 1). The identity is scaled by that same factor 2.
		pb.assign(b).mul(a.zr, a.zi).sub(pa);
		tr.assign(Mat.id).mul(b.zr, b.zi).mul(a.zr, a.zi);
		m.assign(Vec.zero, Vec.zero, pb);
		tr.add(m).normalizeMax().transpose();
		// The adjoint equals the inverse up to a scalar factor.
		invtr.adjoint(tr).normalizeMax();
	}

	@Override
	public void setInput(PGElement[] p)
	{
		// If a cast fails the trace is printed, and a and b keep their earlier values.
		input = p.clone();
		try
		{
			a = ((PGPoint) input[0]).coord;
			b = ((PGPoint) input[1]).coord;
		} catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}

	@Override
	public PGElement[] createOutput(Dispatcher dispatcher)
	{
		output = new PGElement[] { new PGProjectiveTransformation(dispatcher) };
		tr = ((PGTransformation) output[0]).getTransformation();
		invtr = ((PGTransformation) output[0]).getInvtransformation();
		output[0].algorithm = this;
		((PGTransformation) output[0]).isEucTrans = true;
		return output;
	}

	@Override
	public int message(PGSet p)
	{
		if (p.numPoints() < 2)
			return p.numPoints() + 1;
		return 0;
	}

	@Override
	public void createInput(PGSet p)
	{
		setInput(new PGElement[] { p.point(0), p.point(1) });
	}

	@Override
	public boolean valid(PGSet p)
	{
		return (p.numPoints() == 2);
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
		g.setFont(f);

	}

	@Override
	public void drawMe(Graphics g, int x, int y, ViewPort myPort)
	{
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		// arrow
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 17, y + 11, x + 32, y + 11);
		g.drawLine(x + 17, y + 9, x + 32, y + 9);
		g.drawLine(x + 27, y + 6, x + 33, y + 10);
		g.drawLine(x + 27, y + 14, x + 33, y + 10);
		g.drawLine(x + 27, y + 7, x + 33, y + 10);
		g.drawLine(x + 27, y + 13, x + 33, y + 10);
		g.drawLine(x + 27, y + 8, x + 33, y + 10);
		g.drawLine(x + 27, y + 12, x + 33, y + 10);

		drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
		drawPoint(x + 42, y + 10, (PGPoint) input[1], myPort, g);

	}

	@Override
	public void drawMeInv(Graphics g, int x, int y, ViewPort myPort)
	{
		g.setColor(myPort.colorSpace.getHighlight(0.8));
		// arrow
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 18, y + 11, x + 33, y + 11);
		g.drawLine(x + 18, y + 9, x + 33, y + 9);
		// The arrowhead sits at the left end, x+17, so the inverse icon points from the second
		// point back to the first.
		g.drawLine(x + 23, y + 6, x + 17, y + 10);
		g.drawLine(x + 23, y + 14, x + 17, y + 10);
		g.drawLine(x + 23, y + 7, x + 17, y + 10);
		g.drawLine(x + 23, y + 13, x + 17, y + 10);
		g.drawLine(x + 23, y + 8, x + 17, y + 10);
		g.drawLine(x + 23, y + 12, x + 17, y + 10);

		drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
		drawPoint(x + 42, y + 10, (PGPoint) input[1], myPort, g);
	}

}
