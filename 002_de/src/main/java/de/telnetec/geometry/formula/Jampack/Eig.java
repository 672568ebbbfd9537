// Stands in for the Jampack library's class Eig, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * Eigenvalues and eigenvectors of a square complex matrix. The matrix is brought to Hessenberg
 * form by Householder reflections and then to upper triangular (Schur) form T = U^H A U by
 * shifted QR steps. D holds the diagonal of T; column k of X is an eigenvector for D(k), taken
 * from the triangular system of T and scaled to 2-norm 1.
 */
public class Eig {

	public Zdiagmat D;

	public Zmat X;

	private static final double EPS = Math.ulp(1.0);

	private static final int MAXITER = 30;

	public Eig(Zmat A) throws JampackException {
		if (A.rx != A.cx)
			throw new JampackException("Eig: matrix not square");
		int n = A.rx;
		Zmat T = A.copy();
		double[][] tr = T.re, ti = T.im;
		double[][] vr = new double[n][n];
		double[][] vi = new double[n][n];
		for (int i = 0; i < n; i++)
			vr[i][i] = 1.0;

		hessenberg(n, tr, ti, vr, vi);
		schur(n, tr, ti, vr, vi);

		D = new Zdiagmat(n);
		for (int i = 0; i < n; i++) {
			D.re[i] = tr[i][i];
			D.im[i] = ti[i][i];
		}
		X = eigenvectors(n, tr, ti, vr, vi);
	}

	/**
	 * Reduces T to upper Hessenberg form in place; the reflections are accumulated into V.
	 */
	private static void hessenberg(int n, double[][] tr, double[][] ti,
			double[][] vr, double[][] vi) {
		double[] ur = new double[n];
		double[] ui = new double[n];
		for (int k = 0; k < n - 2; k++) {
			double norm = 0.0;
			for (int i = k + 1; i < n; i++)
				norm = Math.hypot(norm, Math.hypot(tr[i][k], ti[i][k]));
			if (norm == 0.0)
				continue;
			double a = Math.hypot(tr[k + 1][k], ti[k + 1][k]);
			double rr = 1.0, ri = 0.0;
			if (a != 0.0) {
				rr = tr[k + 1][k] / a;
				ri = ti[k + 1][k] / a;
			}
			double s = Math.sqrt(1.0 / (norm * (norm + a)));
			for (int i = k + 1; i < n; i++) {
				ur[i] = tr[i][k] * s;
				ui[i] = ti[i][k] * s;
			}
			ur[k + 1] += rr * norm * s;
			ui[k + 1] += ri * norm * s;

			// from the left: rows k+1..n-1
			for (int j = k; j < n; j++) {
				double sr = 0.0, si = 0.0;
				for (int i = k + 1; i < n; i++) {
					sr += ur[i] * tr[i][j] + ui[i] * ti[i][j];
					si += ur[i] * ti[i][j] - ui[i] * tr[i][j];
				}
				for (int i = k + 1; i < n; i++) {
					tr[i][j] -= ur[i] * sr - ui[i] * si;
					ti[i][j] -= ur[i] * si + ui[i] * sr;
				}
			}
			// from the right: columns k+1..n-1 of T and of V
			rightReflect(n, k + 1, tr, ti, ur, ui);
			rightReflect(n, k + 1, vr, vi, ur, ui);
			for (int i = k + 2; i < n; i++) {
				tr[i][k] = 0.0;
				ti[i][k] = 0.0;
			}
		}
	}

	/**
	 * M := M (I - u u^H), u living in the indices from..n-1.
	 */
	private static void rightReflect(int n, int from, double[][] mr,
			double[][] mi, double[] ur, double[] ui) {
		for (int i = 0; i < n; i++) {
			double sr = 0.0, si = 0.0;
			for (int j = from; j < n; j++) {
				sr += mr[i][j] * ur[j] - mi[i][j] * ui[j];
				si += mr[i][j] * ui[j] + mi[i][j] * ur[j];
			}
			for (int j = from; j < n; j++) {
				// subtract (M u) u^H
				mr[i][j] -= sr * ur[j] + si * ui[j];
				mi[i][j] -= si * ur[j] - sr * ui[j];
			}
		}
	}

	/**
	 * Shifted QR iteration on the Hessenberg matrix T until it is upper triangular. The plane
	 * rotations are applied to all of T and accumulated into V.
	 */
	private static void schur(int n, double[][] tr, double[][] ti,
			double[][] vr, double[][] vi) throws JampackException {
		double anorm = 0.0;
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				anorm = Math.max(anorm, Math.hypot(tr[i][j], ti[i][j]));
		double[] cr = new double[n];
		double[] ci = new double[n];
		double[] sr = new double[n];
		double[] si = new double[n];
		double[] q = new double[2];

		int hi = n - 1;
		int iter = 0;
		while (hi > 0) {
			// look for a negligible subdiagonal entry
			int l = hi;
			while (l > 0) {
				double s = Math.hypot(tr[l - 1][l - 1], ti[l - 1][l - 1])
						+ Math.hypot(tr[l][l], ti[l][l]);
				if (s == 0.0)
					s = anorm;
				if (Math.hypot(tr[l][l - 1], ti[l][l - 1]) <= EPS * s) {
					tr[l][l - 1] = 0.0;
					ti[l][l - 1] = 0.0;
					break;
				}
				l--;
			}
			if (l == hi) {
				// T(hi,hi) is an eigenvalue
				hi--;
				iter = 0;
				continue;
			}
			iter++;
			if (iter > MAXITER * n)
				throw new JampackException("Eig: QR iteration did not converge");

			// shift: the eigenvalue of the trailing 2x2 block nearer to T(hi,hi)
			double mur, mui;
			if (iter % 10 == 0) {
				// exceptional shift
				mur = tr[hi][hi] + Math.abs(tr[hi][hi - 1])
						+ (hi > 1 ? Math.abs(tr[hi - 1][hi - 2]) : 0.0);
				mui = ti[hi][hi];
			} else {
				double ar = tr[hi - 1][hi - 1], ai = ti[hi - 1][hi - 1];
				double br = tr[hi - 1][hi], bi = ti[hi - 1][hi];
				double gr = tr[hi][hi - 1], gi = ti[hi][hi - 1];
				double dr = tr[hi][hi], di = ti[hi][hi];
				// h = (a-d)/2, disc = sqrt(h^2 + b*g)
				double hr = (ar - dr) / 2.0, hi2 = (ai - di) / 2.0;
				double wr = hr * hr - hi2 * hi2 + br * gr - bi * gi;
				double wi = 2.0 * hr * hi2 + br * gi + bi * gr;
				sqrt(wr, wi, q);
				double sqr = q[0], sqi = q[1];
				// mu = d - b*g/(h + sign*disc), sign chosen to avoid cancellation
				double pr = hr + sqr, pi = hi2 + sqi;
				double mr = hr - sqr, mi = hi2 - sqi;
				if (Math.hypot(mr, mi) > Math.hypot(pr, pi)) {
					pr = mr;
					pi = mi;
				}
				mur = dr;
				mui = di;
				if (pr != 0.0 || pi != 0.0) {
					Solve.div(br * gr - bi * gi, br * gi + bi * gr, pr, pi, q);
					mur -= q[0];
					mui -= q[1];
				}
			}

			for (int k = l; k <= hi; k++) {
				tr[k][k] -= mur;
				ti[k][k] -= mui;
			}
			// T - mu = Q R: rotations from the left
			for (int k = l; k < hi; k++) {
				double xr = tr[k][k], xi = ti[k][k];
				double yr = tr[k + 1][k], yi = ti[k + 1][k];
				double nrm = Math.hypot(Math.hypot(xr, xi), Math.hypot(yr, yi));
				if (nrm == 0.0) {
					cr[k] = 1.0;
					ci[k] = 0.0;
					sr[k] = 0.0;
					si[k] = 0.0;
					continue;
				}
				cr[k] = xr / nrm;
				ci[k] = xi / nrm;
				sr[k] = yr / nrm;
				si[k] = yi / nrm;
				for (int j = k; j < n; j++) {
					double pr = tr[k][j], pi = ti[k][j];
					double rr = tr[k + 1][j], ri = ti[k + 1][j];
					// row k := conj(c) p + conj(s) r, row k+1 := -s p + c r
					tr[k][j] = cr[k] * pr + ci[k] * pi + sr[k] * rr + si[k] * ri;
					ti[k][j] = cr[k] * pi - ci[k] * pr + sr[k] * ri - si[k] * rr;
					tr[k + 1][j] = -(sr[k] * pr - si[k] * pi) + cr[k] * rr - ci[k] * ri;
					ti[k + 1][j] = -(sr[k] * pi + si[k] * pr) + cr[k] * ri + ci[k] * rr;
				}
				tr[k + 1][k] = 0.0;
				ti[k + 1][k] = 0.0;
			}
			// R Q + mu: the same rotations from the right, also into V
			for (int k = l; k < hi; k++) {
				rightRotate(Math.min(k + 2, hi + 1), k, tr, ti, cr[k], ci[k], sr[k], si[k]);
				rightRotate(n, k, vr, vi, cr[k], ci[k], sr[k], si[k]);
			}
			for (int k = l; k <= hi; k++) {
				tr[k][k] += mur;
				ti[k][k] += mui;
			}
		}
	}

	/**
	 * Columns k, k+1 of rows 0..rows-1 times the rotation [[c, -conj(s)], [s, conj(c)]].
	 */
	private static void rightRotate(int rows, int k, double[][] mr,
			double[][] mi, double cr, double ci, double sr, double si) {
		for (int i = 0; i < rows; i++) {
			double pr = mr[i][k], pi = mi[i][k];
			double qr = mr[i][k + 1], qi = mi[i][k + 1];
			mr[i][k] = pr * cr - pi * ci + qr * sr - qi * si;
			mi[i][k] = pr * ci + pi * cr + qr * si + qi * sr;
			mr[i][k + 1] = -(pr * sr + pi * si) + qr * cr + qi * ci;
			mi[i][k + 1] = -(pi * sr - pr * si) + qi * cr - qr * ci;
		}
	}

	/**
	 * Eigenvectors of the triangular T by back substitution, taken back through V and scaled
	 * to 2-norm 1.
	 */
	private static Zmat eigenvectors(int n, double[][] tr, double[][] ti,
			double[][] vr, double[][] vi) {
		double tnorm = 0.0;
		for (int i = 0; i < n; i++)
			for (int j = i; j < n; j++)
				tnorm = Math.max(tnorm, Math.hypot(tr[i][j], ti[i][j]));
		double small = Math.max(EPS * tnorm, Double.MIN_NORMAL);
		Zmat X = new Zmat(n, n);
		double[] yr = new double[n];
		double[] yi = new double[n];
		double[] q = new double[2];
		for (int k = 0; k < n; k++) {
			double lr = tr[k][k], li = ti[k][k];
			for (int i = 0; i < n; i++) {
				yr[i] = 0.0;
				yi[i] = 0.0;
			}
			yr[k] = 1.0;
			for (int i = k - 1; i >= 0; i--) {
				double sr = 0.0, si = 0.0;
				for (int j = i + 1; j <= k; j++) {
					sr += tr[i][j] * yr[j] - ti[i][j] * yi[j];
					si += tr[i][j] * yi[j] + ti[i][j] * yr[j];
				}
				double dr = tr[i][i] - lr, di = ti[i][i] - li;
				// a repeated eigenvalue: perturb the divisor as little as possible
				if (Math.hypot(dr, di) < small) {
					dr = small;
					di = 0.0;
				}
				Solve.div(-sr, -si, dr, di, q);
				yr[i] = q[0];
				yi[i] = q[1];
			}
			double norm = 0.0;
			for (int i = 0; i < n; i++) {
				double xr = 0.0, xi = 0.0;
				for (int j = 0; j <= k; j++) {
					xr += vr[i][j] * yr[j] - vi[i][j] * yi[j];
					xi += vr[i][j] * yi[j] + vi[i][j] * yr[j];
				}
				X.re[i][k] = xr;
				X.im[i][k] = xi;
				norm = Math.hypot(norm, Math.hypot(xr, xi));
			}
			if (norm != 0.0) {
				for (int i = 0; i < n; i++) {
					X.re[i][k] /= norm;
					X.im[i][k] /= norm;
				}
			}
		}
		return X;
	}

	/**
	 * Principal square root of wr+i*wi into q.
	 */
	private static void sqrt(double wr, double wi, double[] q) {
		double m = Math.hypot(wr, wi);
		if (m == 0.0) {
			q[0] = 0.0;
			q[1] = 0.0;
			return;
		}
		if (wr >= 0.0) {
			double t = Math.sqrt((m + wr) / 2.0);
			q[0] = t;
			q[1] = wi / (2.0 * t);
		} else {
			double t = Math.sqrt((m - wr) / 2.0);
			q[0] = Math.abs(wi) / (2.0 * t);
			q[1] = wi >= 0.0 ? t : -t;
		}
	}
}
