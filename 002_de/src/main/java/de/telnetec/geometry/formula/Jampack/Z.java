// Stands in for the Jampack library's class Z, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * A complex number with public real and imaginary parts.
 */
public class Z {

	public double re;

	public double im;

	public Z(double re, double im) {
		this.re = re;
		this.im = im;
	}
}
