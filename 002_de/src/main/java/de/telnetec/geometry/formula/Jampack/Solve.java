// Stands in for the Jampack library's class Solve, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * Solution of linear systems with a square complex matrix.
 */
public class Solve {

	/**
	 * Returns A^-1 B, computed by Gaussian elimination with partial pivoting. A must be square
	 * and have as many rows as B; a singular A throws.
	 */
	public static Zmat aib(Zmat A, Zmat B) throws JampackException {
		if (A.rx != A.cx)
			throw new JampackException("Solve.aib: matrix not square");
		if (A.rx != B.rx)
			throw new JampackException("Solve.aib: inconsistent dimensions");
		int n = A.rx;
		int p = B.cx;
		Zmat LU = A.copy();
		Zmat X = B.copy();
		double[][] ar = LU.re, ai = LU.im, xr = X.re, xi = X.im;
		double[] q = new double[2];

		for (int k = 0; k < n; k++) {
			// the row with the largest entry in column k becomes the pivot row
			int piv = k;
			double max = Math.hypot(ar[k][k], ai[k][k]);
			for (int i = k + 1; i < n; i++) {
				double a = Math.hypot(ar[i][k], ai[i][k]);
				if (a > max) {
					max = a;
					piv = i;
				}
			}
			if (max == 0.0)
				throw new JampackException("Solve.aib: singular matrix");
			if (piv != k) {
				double[] t;
				t = ar[k]; ar[k] = ar[piv]; ar[piv] = t;
				t = ai[k]; ai[k] = ai[piv]; ai[piv] = t;
				t = xr[k]; xr[k] = xr[piv]; xr[piv] = t;
				t = xi[k]; xi[k] = xi[piv]; xi[piv] = t;
			}
			for (int i = k + 1; i < n; i++) {
				div(ar[i][k], ai[i][k], ar[k][k], ai[k][k], q);
				double mr = q[0], mi = q[1];
				ar[i][k] = 0.0;
				ai[i][k] = 0.0;
				if (mr == 0.0 && mi == 0.0)
					continue;
				for (int j = k + 1; j < n; j++) {
					ar[i][j] -= mr * ar[k][j] - mi * ai[k][j];
					ai[i][j] -= mr * ai[k][j] + mi * ar[k][j];
				}
				for (int j = 0; j < p; j++) {
					xr[i][j] -= mr * xr[k][j] - mi * xi[k][j];
					xi[i][j] -= mr * xi[k][j] + mi * xr[k][j];
				}
			}
		}

		// back substitution with the upper triangle
		for (int j = 0; j < p; j++) {
			for (int i = n - 1; i >= 0; i--) {
				double sr = xr[i][j], si = xi[i][j];
				for (int l = i + 1; l < n; l++) {
					sr -= ar[i][l] * xr[l][j] - ai[i][l] * xi[l][j];
					si -= ar[i][l] * xi[l][j] + ai[i][l] * xr[l][j];
				}
				div(sr, si, ar[i][i], ai[i][i], q);
				xr[i][j] = q[0];
				xi[i][j] = q[1];
			}
		}
		return X;
	}

	/**
	 * (ar+i*ai)/(br+i*bi) into q, scaled against overflow.
	 */
	static void div(double ar, double ai, double br, double bi, double[] q) {
		if (Math.abs(br) >= Math.abs(bi)) {
			double r = bi / br;
			double d = br + bi * r;
			q[0] = (ar + ai * r) / d;
			q[1] = (ai - ar * r) / d;
		} else {
			double r = br / bi;
			double d = bi + br * r;
			q[0] = (ar * r + ai) / d;
			q[1] = (ai * r - ar) / d;
		}
	}
}
