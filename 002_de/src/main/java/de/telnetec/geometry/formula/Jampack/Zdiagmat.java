// Stands in for the Jampack library's class Zdiagmat, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * A complex diagonal matrix of order n, stored as its diagonal. get is 1-based.
 */
public class Zdiagmat {

	public int n;

	double[] re;

	double[] im;

	Zdiagmat(int n) {
		this.n = n;
		re = new double[n];
		im = new double[n];
	}

	public Z get(int i) {
		return new Z(re[i - 1], im[i - 1]);
	}
}
