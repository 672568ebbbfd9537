/*
 * Base for elements that take arguments. layout gathers the master's pending entries, except types
 * 2 and 3 and the element itself, and hands them to executeLayout, which does nothing at this
 * level.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.util.Vector;

public class CTeXFunction extends CTeXFormula {

	Font fn;
	CTeX arg0 = null;
	CTeX arg1 = null;

	Vector<CTeX> args = new Vector<CTeX>();

	public CTeX getArg0() {
		return arg0;
	}

	public void setArg0(CTeX arg0) {
		this.arg0 = arg0;
	}

	public CTeX getArg1() {
		return arg1;
	}

	public void setArg1(CTeX arg1) {
		this.arg1 = arg1;
	}

	public int getType() {
		return 5;
	}

	public void setData(Object data) {
	}

	public double getAsc() {
		return asc;
	}

	public double getDesc() {
		return desc;
	}

	boolean didLayout = false;

	/**
	 * Stays false until a subclass's executeLayout sets didLayout, and layout resets it on every
	 * call.
	 */
	public boolean releaseLayout() {
		return didLayout;
	}

	public void layout(CTeXRenderer master) {
		didLayout = false;
		args.clear();
		// collect everything except sub- and superscripts and this function itself
		for (CTeX cTeX : master.collect) {
			if (cTeX.getType() != 2 && cTeX.getType() != 3 && cTeX != this) {
				args.add(cTeX);
			}
		}
		executeLayout(master, args);
	}

	protected void executeLayout(CTeXRenderer master, Vector<CTeX> args) {

	}

}
