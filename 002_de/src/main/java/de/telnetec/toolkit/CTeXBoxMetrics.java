/*
 * Holds the ascent, descent and width of a box through getters and setters. The advance methods
 * add an increment, so a negative value shrinks that dimension.
 */
package de.telnetec.toolkit;

public class CTeXBoxMetrics extends CTeXFormula {

	public double getAsc() {
		return asc;
	}

	public void setAsc(double asc) {
		this.asc = asc;
	}

	public double getDesc() {
		return desc;
	}

	public void setDesc(double desc) {
		this.desc = desc;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void advanceAsc(double adv) {
		asc += adv;
	}

	public void advanceDesc(double adv) {
		desc += adv;
	}

	public void advanceWidth(double adv) {
		width += adv;
	}

}
