/*
 * Lays out a binomial. The two arguments are stacked like a fraction but without a bar and
 * gathered into a nested renderer. That renderer is then wrapped in an opening and a closing
 * parenthesis, which the master lays out again. createDims sizes the stack from both arguments and
 * executeLayout positions them. renderFormula draws only the token box, so the visible glyphs come
 * from the arguments and the parentheses.
 */
package de.telnetec.toolkit;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

public class CTeXBinom extends CTeXFunction implements CTeXLayouter {

	double shift = 0.35;
	double spread = 0.15;

	public CTeXBinom() {
		source = "";
	}

	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {
		showTokenBox(false, g, x, y);
	}

	double measuredwidth = 0;

	/**
	 * Width is the wider argument plus one space width plus one. With both arguments present, desc
	 * is the lower argument's height minus 0.2 of the font ascent, and asc takes the rest of both
	 * heights plus 0.3 of the ascent.
	 */
	public void createDims() {
		FontMetrics fontMetrics = fm(level, fracLevel);
		measuredwidth = fontMetrics.stringWidth(" ") + 1;
		width = measuredwidth;
		asc = fontMetrics.getAscent();
		desc = fontMetrics.getDescent();
		if (arg0 != null && arg1 != null) {
			double measureAsc = fontMetrics.getAscent();
			double measureDesc = fontMetrics.getDescent();
			double height = arg0.getHeight() + arg1.getHeight() + measureAsc * 0.3;
			double shift = arg1.getDesc() + arg1.getAsc() - (measureAsc * 0.2);
			asc = height - (shift);
			desc = shift;
			width = (Math.max(arg0.getWidth(), arg1.getWidth())) + width;
		}
	}

	protected void executeLayout(CTeXRenderer master, Vector<CTeX> args) {

		if (args.size() == 2) {
			CTeXRenderer tr = new CTeXRenderer();
			tr.type = 1;
			tr.copyFonts(master);
			arg0 = args.get(0);
			arg1 = args.get(1);

			double measureAsc = fm(level, fracLevel).getAscent();

			setPos(master.x, master.y);
			createDims();

			// The arguments are placed relative to the nested renderer's origin rather than
			// master.x, so they move with it when the parentheses lay it out.
			arg1.setPos(0, 0 + (arg1.getAsc() - measureAsc * 0.2));
			arg0.setPos(0, arg1.posy - (arg1.getAsc() + arg0.getDesc() + measureAsc * 0.2));
			arg0.setPosx(arg0.posx + (width - arg0.getWidth()) / 2);
			arg1.setPosx(arg1.posx + (width - arg1.getWidth()) / 2);

			tr.subformulas.add(this);
			tr.subformulas.add(arg0);
			tr.subformulas.add(arg1);
			tr.asc = this.asc;
			tr.desc = this.desc;
			tr.width = this.width;

			// wrap the stacked arguments in parentheses and lay them out again
			CTeXOpener open = new CTeXOpener();
			CTeXOpener close = new CTeXCloser();
			open.setSource("(");
			close.setSource(")");
			open.copyFonts(master);
			open.setLevel(master.level);
			open.setFracLevel(master.fracLevel);
			open.setArg0(tr);
			close.copyFonts(master);
			close.setLevel(master.level);
			close.setFracLevel(master.fracLevel);

			// The master's pending entries are replaced by open, stack and close, and layout is
			// handed to the opener, so the parentheses size themselves around the stack.
			master.collect.clear();
			master.collect.add(open);
			master.collect.add(tr);
			master.collect.add(close);

			master.layouter = open;
			master.layout();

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
