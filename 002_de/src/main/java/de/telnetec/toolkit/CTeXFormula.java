/*
 * Base formula element holding four fonts with their metrics, plus the box dimensions and
 * position. fm and font pick a font from the nesting level and the fraction level, getting smaller
 * as either grows. setFonts derives the fonts from a graphics context and copyFonts shares another
 * renderer's set. The render, parse and master hooks do nothing here.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class CTeXFormula extends CTeX {

	Font font0;
	Font font1;
	Font font2;
	Font font3;

	FontMetrics fm0;
	FontMetrics fm1;
	FontMetrics fm2;
	FontMetrics fm3;

	double width = 0;
	double asc = 0;
	double desc = 0;
	double x = 0;
	double y = 0;

	public double getAsc() {
		return asc;
	}

	public double getDesc() {
		return desc;
	}

	public double getWidth() {
		return width;
	}

	public void setAsc(double asc) {
		this.asc = asc;
	}

	public void setDesc(double desc) {
		this.desc = desc;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * font0 and font1 are the current font, font2 is 0.75 of its size and font3 is 0.75 of that,
	 * each truncated: 16 gives 12 and 9. Each smaller font is set briefly to read its metrics,
	 * then the original font is restored on g.
	 */
	public void setFonts(Graphics2D g) {
		Font font = g.getFont();
		font0 = font;
		fm0 = g.getFontMetrics();
		font1 = font;
		fm1 = fm0;
		font2 = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * 0.75));
		g.setFont(font2);
		fm2 = g.getFontMetrics();
		font3 = new Font(font2.getName(), font2.getStyle(), (int) (font2.getSize() * 0.75));
		g.setFont(font3);
		fm3 = g.getFontMetrics();
		g.setFont(font);
		this.g = g;
	}

	public void copyFonts(CTeXRenderer other) {
		this.font0 = other.font0;
		this.font1 = other.font1;
		this.font2 = other.font2;
		this.font3 = other.font3;
		this.fm0 = other.fm0;
		this.fm1 = other.fm1;
		this.fm2 = other.fm2;
		this.fm3 = other.fm3;
		this.g = other.g;
	}

	/**
	 * At fraction level 0 or 1, level 0 gets the full-size font, level 1 gets font2 and deeper
	 * levels font3. At fraction level 2 only level 0 gets font2. Any other fraction level uses
	 * font3.
	 */
	protected Font font(int level, int fraclev) {
		switch (fraclev) {
		case 0:
			if (level == 0) {
				return font0;
			} else if (level == 1) {
				return font2;
			} else {
				return font3;
			}
		case 1:
			if (level == 0) {
				return font1;
			} else if (level == 1) {
				return font2;
			} else {
				return font3;
			}
		case 2:
			if (level == 0) {
				return font2;
			} else {
				return font3;
			}
		default:
			return font3;
		}
	}

	/**
	 * Follows the same table as font, so the metrics match the font used for drawing.
	 */
	protected FontMetrics fm(int level, int fraclev) {
		switch (fraclev) {
		case 0:
			if (level == 0) {
				return fm0;
			} else if (level == 1) {
				return fm2;
			} else {
				return fm3;
			}
		case 1:
			if (level == 0) {
				return fm1;
			} else if (level == 1) {
				return fm2;
			} else {
				return fm3;
			}
		case 2:
			if (level == 0) {
				return fm2;
			} else {
				return fm3;
			}
		default:
			return fm3;
		}
	}

	public double getHeight() {
		return getAsc() + getDesc();
	}

	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {

	}

	public void parse(String text) {

	}

	public void setMaster(CTeXRenderer t) {

	}

}
