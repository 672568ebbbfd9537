/*
 * A zero-sized element of type 4 that draws nothing and copies no fonts. convert prefixes the
 * modifier text to the string passed in, and setData expects that text as a String.
 */
package de.telnetec.toolkit;

import java.awt.Graphics2D;

public class CTeXModify extends CTeXFormula {

	String modifyer = "";

	public int getType() {
		return 4;
	}

	public void setData(Object data) {
		modifyer = (String) data;
	}

	public double getAsc() {
		return 0;
	}

	public double getDesc() {
		return 0;
	}

	public double getWidth() {
		return 0;
	}

	public void copyFonts(CTeXRenderer other) {
	};

	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {

	};

	public String convert(String str) {
		return modifyer + str;
	};

}
