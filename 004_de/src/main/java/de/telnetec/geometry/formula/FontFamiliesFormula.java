/*
 * Returns the font family names of the local graphics environment as a list of strings.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import java.awt.GraphicsEnvironment;

public class FontFamiliesFormula extends CompoundFormula {
	private String[] fontFamilies;

	public FontFamiliesFormula(CindyScriptCompiler cp) {
		super(cp);
		// The names are read once, at construction, so fonts installed later do not appear.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		fontFamilies = ge.getAvailableFontFamilyNames();
	}

	@Override
	public final Expression evaluate() {
		// A new list is built on each call, so callers may change it.
		TupleList tuple = new TupleList();
		for (String s : fontFamilies) {
			StringValue sv = new StringValue(context, s);
			tuple.add(sv);
		}
		return tuple;
	}
}
