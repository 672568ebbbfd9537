/*
 * Supplies square brackets as the opening and closing symbols of a matrix.
 */
package de.telnetec.toolkit;

public class CTeXBmatrix extends CTeXPmatrix implements CTeXLayouter {

	public CTeXBmatrix() {
		source = " ";
	}

	String openSmyb() {
		return "[";
	};

	String closeSmyb() {
		return "]";
	};

}
