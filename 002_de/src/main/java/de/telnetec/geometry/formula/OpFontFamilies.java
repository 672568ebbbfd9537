/*
 * Returns the font family names of the local graphics environment as a list of strings.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

import java.awt.GraphicsEnvironment;

public class OpFontFamilies extends Term {

	String[] availableFontFamilyNames;
	
	public OpFontFamilies(CindyScriptCompiler csc) {
		super(csc);                
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();      
                // The names are read once, at construction, so fonts added later never appear.
                // Each evaluate builds a fresh list from this array.
                availableFontFamilyNames = ge.getAvailableFontFamilyNames();
	}

	public FormulaValue evaluate() {
		CEnum en = new CEnum();
	
		for (String fam : availableFontFamilyNames) {
                    en.add(new FormulaString(csc, fam));
                }
		return en;
	}
}
