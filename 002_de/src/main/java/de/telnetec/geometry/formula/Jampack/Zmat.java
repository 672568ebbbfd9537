// Stands in for the Jampack library's class Zmat, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * A complex matrix. Indices of get and put are 1-based; rx and cx are the numbers of rows and
 * columns.
 */
public class Zmat {

	public int rx;

	public int cx;

	/** real and imaginary parts, 0-based */
	double[][] re;

	double[][] im;

	public Zmat(int nrow, int ncol) {
		rx = nrow;
		cx = ncol;
		re = new double[nrow][ncol];
		im = new double[nrow][ncol];
	}

	public Z get(int i, int j) {
		return new Z(re[i - 1][j - 1], im[i - 1][j - 1]);
	}

	public void put(int i, int j, Z z) {
		re[i - 1][j - 1] = z.re;
		im[i - 1][j - 1] = z.im;
	}

	/**
	 * A copy of the matrix, so that the decompositions can work in place.
	 */
	Zmat copy() {
		Zmat c = new Zmat(rx, cx);
		for (int i = 0; i < rx; i++) {
			System.arraycopy(re[i], 0, c.re[i], 0, cx);
			System.arraycopy(im[i], 0, c.im[i], 0, cx);
		}
		return c;
	}
}
