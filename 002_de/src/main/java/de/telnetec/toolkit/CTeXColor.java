/*
 * Switches the drawing colour by name. The argument's source text is looked up in a table of named
 * colours, and the result is set on both the caller and the graphics context. The element's width,
 * ascent and descent are all zero, so it takes no space.
 */
package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Hashtable;
import java.util.Vector;

public class CTeXColor extends CTeXFunction implements CTeXLayouter {

	/**
	 * Shared by all instances, and each constructor call refills it with the same entries.
	 */
	static Hashtable<String, Color> teXcolors;

	public CTeXColor() {
		teXcolors = new Hashtable<String, Color>();

		teXcolors.put("red", new Color(1.0f, 0f, 0f));
		teXcolors.put("green", new Color(0f, 1.0f, 0f));
		teXcolors.put("blue", new Color(0f, 0f, 1.0f));

		teXcolors.put("darkred", new Color(0.5f, 0f, 0f));
		teXcolors.put("darkgreen", new Color(0f, 0.5f, 0f));
		teXcolors.put("darkblue", new Color(0f, 0f, 0.5f));

		teXcolors.put("white", new Color(1.0f, 1f, 1f));
		teXcolors.put("gray", new Color(0.5f, 0.5f, 0.5f));
		teXcolors.put("black", new Color(0.0f, 0.0f, 0.0f));

		teXcolors.put("orange", new Color(1.0f, 0.5f, 0.0f));
		teXcolors.put("magenta", new Color(1.0f, 0.0f, 1.0f));
		teXcolors.put("cyan", new Color(0f, 1f, 1f));

		teXcolors.put("yellow", new Color(1.0f, 1.0f, 0.0f));

		source = "";

	}

	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {

		String col = arg0.getSource();
		Color color = Color.black;
		try {
			// A name missing from the table falls back to black.
			color = teXcolors.containsKey(col) ? teXcolors.get(col) : Color.black;
		} catch (Exception e) {
		}
		caller.setCol(color);
		g.setColor(color);
	}

	public void sqrt(CTeXRenderer formula) {
		arg0 = formula;
	}

	public void createDims() {
		width = 0;
		asc = 0;
		desc = 0;
	}

	/**
	 * Only the colour element itself goes into the master's subformulas: the argument is
	 * positioned but not added, and the pending entries are cleared. This needs exactly one
	 * argument; otherwise nothing happens and releaseLayout stays false.
	 */
	protected void executeLayout(CTeXRenderer master, Vector<CTeX> args) {

		if (args.size() == 1) {

			arg0 = args.get(0);

			System.err.println("LAYOUT ");

			setPos(master.x, master.y);
			createDims();
			arg0.setPos(master.x + width, y);

			master.subformulas.add(this);

			master.collect.clear();

			didLayout = true;

		}
	}

	public boolean dominatesLayout() {
		return true;
	}

	public boolean increasesFraclevel() {
		return false;
	}

}
