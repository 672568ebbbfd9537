/*
 * Lays out operators that carry limits. The source text is drawn with a shrunken box height, and
 * at top level a following subscript and superscript are centred below and above it. At deeper
 * levels the operator is instead rendered in a nested renderer, and the master's ordinary layout
 * runs again.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class CTeXLimLike extends CTeXFormula implements CTeXLayouter {

	double yoffsetfactor = 0;

	public double getAsc() {
		return asc;
	}

	public double getDesc() {
		return desc;
	}

	Font fn;

	public void setData(Object data) {
		setSource((String) data);
	}

	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {

		Font f = g.getFont();

		showTokenBox(false, g, x, y);

		g.setFont(font(level, fracLevel));
		// The text is shifted down by yoffsetfactor times the ascent, matching the shift applied
		// in createDims.
		g.drawString(source, (int) (x + posx), (int) (y + posy + 1 * yoffsetfactor * fm(level, fracLevel).getAscent()));

		g.setFont(f);

	}

	/**
	 * Example: ascent 10, descent 4 and a factor of 0 give asc 8 and desc 2. A positive factor
	 * moves that share of the shrunken ascent from asc to desc.
	 */
	public void createDims() {

		double ascShrink = 0.8;
		double descShrink = 0.5;

		width = fm(level, fracLevel).stringWidth(source);
		asc = fm(level, fracLevel).getAscent() * ascShrink - (yoffsetfactor * fm(level, fracLevel).getAscent()
				* ascShrink);
		desc = fm(level, fracLevel).getDescent() * descShrink + (yoffsetfactor * fm(level, fracLevel).getAscent()
				* ascShrink);

	}

	public boolean dominatesLayout() {
		return true;
	}

	public void layout(CTeXRenderer master) {

		Vector<CTeX> collect = master.collect;
		Vector<CTeX> subformulas = master.subformulas;

		double wmain = 0;
		double wsub = 0;
		double wsuper = 0;

		CTeX main;
		CTeX subs = null;
		CTeX supers = null;

		// An empty pending list throws here, because Vector.get has no first entry to return.
		main = collect.get(0);

		if (level == 0 && fracLevel == 0) {

			// limits are placed centered below and above the operator
			double myAsc = main.getAsc();
			double myDesc = main.getDesc();

			// Only the two entries after the operator are checked for scripts, and a later script
			// of the same type replaces an earlier one.
			if (collect.size() > 1) {
				if (collect.get(1).getType() == 2)
					subs = collect.get(1);
				if (collect.get(1).getType() == 3)
					supers = collect.get(1);
			}
			if (collect.size() > 2) {
				if (collect.get(2).getType() == 2)
					subs = collect.get(2);
				if (collect.get(2).getType() == 3)
					supers = collect.get(2);
			}

			main.setPos(master.x, master.y);
			wmain = main.getWidth();
			if (subs != null) {
				wsub = subs.getWidth();
				subs.setPos(master.x, master.y + main.getDesc() + subs.getAsc());
				myDesc += subs.getHeight();
			}
			if (supers != null) {
				wsuper = supers.getWidth();
				supers.setPos(master.x, master.y - main.getAsc() - supers.getDesc());
				myAsc += supers.getHeight();
			}

			// The column is as wide as the widest of the operator and its limits, and each is
			// centred within it.
			double width = Math.max(wmain, Math.max(wsub, wsuper));

			if (subs != null) {
				subs.setPosx(master.x + (width - wsub) / 2);
				subformulas.add(subs);
			}
			if (supers != null) {
				supers.setPosx(master.x + (width - wsuper) / 2);
				subformulas.add(supers);
			}
			main.setPosx(master.x + (width - wmain) / 2);
			master.x += width;
			master.asc = Math.max(master.asc, myAsc);
			master.desc = Math.max(master.desc, myDesc);
			collect.clear();

			subformulas.add(main);

		} else {
			// The operator's width is set to its plain string width. master.layout then runs with
			// the nested renderer in place of the first entry.
			CTeXRenderer tr = new CTeXRenderer();
			tr.type = this.type;
			tr.copyFonts(master);
			tr.setFormula(main.source, level, fracLevel);
			tr.layout();
			collect.set(0, tr);
			((CTeXFormula) main).width = fm(level, fracLevel).stringWidth(this.source);
			tr.width = (fm(level, fracLevel).stringWidth(this.source));
			master.layout();
		}
	}

	public boolean releaseLayout() {
		return true;
	}

	public boolean increasesFraclevel() {
		return false;
	}

}
