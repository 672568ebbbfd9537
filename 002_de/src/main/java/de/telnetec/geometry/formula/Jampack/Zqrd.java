// Stands in for the Jampack library's class Zqrd, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * QR decomposition of a complex m x n matrix by Householder reflections. Column k (k = 1 ..
 * min(m,n)) is reduced by a reflection I - u u^H with u^H u = 2, so each of these min(m,n)
 * reflections has determinant -1, also where the column is already reduced. R is the
 * min(m,n) x n upper triangular factor.
 */
public class Zqrd {

	public Zmat R;

	public Zqrd(Zmat A) throws JampackException {
		int m = A.rx;
		int n = A.cx;
		int p = Math.min(m, n);
		Zmat W = A.copy();
		double[][] ar = W.re, ai = W.im;
		double[] ur = new double[m];
		double[] ui = new double[m];

		for (int k = 0; k < p; k++) {
			double norm = 0.0;
			for (int i = k; i < m; i++)
				norm = Math.hypot(norm, Math.hypot(ar[i][k], ai[i][k]));
			for (int i = k; i < m; i++) {
				ur[i] = 0.0;
				ui[i] = 0.0;
			}
			if (norm == 0.0) {
				// column is zero: the reflection I - 2 e_k e_k^H
				ur[k] = Math.sqrt(2.0);
			} else {
				// v = x + r*norm*e_k with r = x_k/|x_k|, scaled to u^H u = 2
				double a = Math.hypot(ar[k][k], ai[k][k]);
				double rr = 1.0, ri = 0.0;
				if (a != 0.0) {
					rr = ar[k][k] / a;
					ri = ai[k][k] / a;
				}
				for (int i = k; i < m; i++) {
					ur[i] = ar[i][k];
					ui[i] = ai[i][k];
				}
				ur[k] += rr * norm;
				ui[k] += ri * norm;
				double s = Math.sqrt(1.0 / (norm * (norm + a)));
				for (int i = k; i < m; i++) {
					ur[i] *= s;
					ui[i] *= s;
				}
			}
			// apply I - u u^H to the columns k..n-1
			for (int j = k; j < n; j++) {
				double sr = 0.0, si = 0.0;
				for (int i = k; i < m; i++) {
					sr += ur[i] * ar[i][j] + ui[i] * ai[i][j];
					si += ur[i] * ai[i][j] - ui[i] * ar[i][j];
				}
				for (int i = k; i < m; i++) {
					ar[i][j] -= ur[i] * sr - ui[i] * si;
					ai[i][j] -= ur[i] * si + ui[i] * sr;
				}
			}
			for (int i = k + 1; i < m; i++) {
				ar[i][k] = 0.0;
				ai[i][k] = 0.0;
			}
		}

		R = new Zmat(p, n);
		for (int i = 0; i < p; i++) {
			for (int j = i; j < n; j++) {
				R.re[i][j] = ar[i][j];
				R.im[i][j] = ai[i][j];
			}
		}
	}
}
