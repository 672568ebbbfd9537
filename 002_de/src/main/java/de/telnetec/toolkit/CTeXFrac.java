/*
 * Draws a fraction: the first argument is centred above a horizontal bar and the second below it.
 * executeLayout takes two arguments from the pending list, sizes the box with createDims and
 * positions both arguments around the master's pen. It then registers itself and the arguments and
 * advances the pen, and renderFormula later draws the bar across the box.
 */
package de.telnetec.toolkit;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class CTeXFrac extends CTeXFunction implements CTeXLayouter {

	double shift = 0.35;
	double spread = 0.15;

	public CTeXFrac() {
		source = "";
	}

	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {

		double measureAsc = fm(level, fracLevel).getAscent();

		Font f = g.getFont();
		showTokenBox(false, g, x, y);
		g.setFont(font(level, fracLevel));

		GeneralPath path = new GeneralPath();

		// The bar is inset by half the padding width on each side and raised above the baseline by
		// shift times the font ascent. Its thickness is 0.07 of the ascent.
		float x0 = (float) (x + posx) - 1;
		float y0 = (float) (y + posy);

		float x1 = x0 + (float) (measuredwidth * 0.5);
		float y1 = (float) (y0 - (measureAsc * shift));
		float x2 = x0 + (float) (width - measuredwidth * 0.5);
		float y2 = (float) (y0 - (measureAsc * shift));

		path.moveTo(x1, y1);
		path.lineTo(x2, y2);

		Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke((float) (measureAsc * 0.07), BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_ROUND);

		g.setStroke(stroke);

		g.draw(path);

		// The stroke and font are restored so that later elements draw unchanged.
		g.setStroke(oldStroke);

		g.setFont(f);
	}

	double measuredwidth = 0;

	/**
	 * Example: argument heights 20 and 20 with ascent 10 give height 43 and shift 18, so asc is 25
	 * and desc 18. Width is the wider argument plus one space width plus one.
	 */
	public void createDims() {
		measuredwidth = fm(level, fracLevel).stringWidth(" ") + 1;
		width = measuredwidth;
		asc = fm(level, fracLevel).getAscent();
		desc = fm(level, fracLevel).getDescent();
		if (arg0 != null && arg1 != null) {
			double measureAsc = fm(level, fracLevel).getAscent();
			double measureDesc = fm(level, fracLevel).getDescent();
			double height = arg0.getHeight() + arg1.getHeight() + measureAsc * 0.3;
			double shift = arg1.getDesc() + arg1.getAsc() - (measureAsc * 0.2);
			asc = height - (shift);
			desc = shift;
			width = (Math.max(arg0.getWidth(), arg1.getWidth())) + width;
		}
	}

	protected void executeLayout(CTeXRenderer master, Vector<CTeX> args) {
		if (args.size() == 2) {
			arg0 = args.get(0);
			arg1 = args.get(1);

			double measureAsc = fm(level, fracLevel).getAscent();

			setPos(master.x, master.y);
			createDims();
			// numerator above the fraction bar, denominator below
			arg1.setPos(master.x, master.y + (arg1.getAsc() - measureAsc * 0.2));
			arg0.setPos(master.x, arg1.posy - (arg1.getAsc() + arg0.getDesc() + measureAsc * 0.2));
			// Each argument is centred by moving it right by half the spare width.
			arg0.setPosx(arg0.posx + (width - arg0.getWidth()) / 2);
			arg1.setPosx(arg1.posx + (width - arg1.getWidth()) / 2);

			master.subformulas.add(this);
			master.subformulas.add(arg0);
			master.subformulas.add(arg1);
			master.x += width;
			master.asc = Math.max(master.asc, asc);
			master.desc = Math.max(master.desc, desc);
			master.collect.clear();

			didLayout = true;
		}
	}

	public boolean dominatesLayout() {
		return true;
	}

	public boolean increasesFraclevel() {
		return true;
	}

}
