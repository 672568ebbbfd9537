/*
 * Searches for an integer relation among three reals using a fixed-size PSLQ-style iteration.
 * doPSLQ normalises the input and builds a 3×2 matrix H. It then repeatedly swaps rows, rotates,
 * and Hermite-reduces H. Each reduction yields an integer matrix D; D and the inverse transpose of
 * D update the working vector x and the accumulated PSLQMatrix objects A and B. When an entry of x
 * or a diagonal of H drops to 10^(5−prec) or below, one column of B is returned; after MAX_ITER
 * rounds without that, the result is null.
 */
package de.telnetec.geometry.formula;

public class PSLQ {

  static final int MAX_ITER = 20;

  private static double dot(double[] a, double[] b) {
    double res = 0;
    for (int i = 0; i < a.length; i++) {
      res += a[i] * b[i];
    }
    return res;
  }

  private static void scale(double[] v, double f) {
    for (int i = 0; i < v.length; i++) {
      v[i] *= f;
    }
  }

  /**
   * The comparison is strict, so on ties the first index wins.
   */
  private static int maxIndex(double[] v) {
    int i = 0;

    for (int j = 1; j < v.length; j++) {
      if (v[j] > v[i])
        i = j;
    }
    return i;
  }

  /**
   * About 1.1547; it weights the two diagonal entries when choosing which rows to swap.
   */
  static final double GAMMA = 2 / Math.sqrt(3);

  /**
   * Subtracts rounded integer multiples of earlier rows from later ones, writing the result back
   * into H's first two columns. The same row operations are recorded in D, which starts as
   * identity. Only three rows and two columns are copied, whatever H.length is.
   */
  private static PSLQMatrix hermiteReduce(double[][] H) {
    double[][] D = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

    int n = H.length;

    double[][] H2 = new double[3][2];
    for (int i = 0; i < 3; i++) {
      System.arraycopy(H[i], 0, H2[i], 0, 2);
    }

    for (int i = 1; i < n; i++) {
      for (int j = (i - 1); j >= 0; j--) {
        // For example, H2[1][0]=0.7 and H2[0][0]=0.5 give q=round(1.4)=1, leaving 0.2.
        double q = Math.round(H2[i][j] / H2[j][j]);
        for (int k = 0; k <= j; k++) {
          H2[i][k] = H2[i][k] - q * H2[j][k];
        }
        for (int k = 0; k < n; k++) {
          D[i][k] = D[i][k] - q * D[j][k];
        }
      }
    }
    for (int i = 0; i < 3; i++) {
      System.arraycopy(H2[i], 0, H[i], 0, 2);
    }
    return new PSLQMatrix(D);
  }

  /**
   * prec sets the stop threshold 10^(5−prec); prec 15 stops at 1e-10. An empty input throws at
   * s[0].
   */
  public static double[] doPSLQ(double[] inx, int prec) {

    int n = inx.length;
    double[] x = new double[n];
    double[] s = new double[n];

    // For inx=(3,4,0), x becomes (0.6,0.8,0) and s becomes (5,4,0) before scaling.
    for (int k = 0; k < n; k++) {
      x[k] = inx[k] / Math.sqrt(dot(inx, inx));

      double rdx = 0;
      for (int j = k; j < n; j++) {
        rdx += Math.pow(inx[j], 2);
      }
      s[k] = Math.sqrt(rdx);
    }

    // Dividing by s[0] turns s into the tail norms of the unit vector x; the example becomes
    // (1,0.8,0).
    scale(s, 1 / s[0]);

    PSLQMatrix A = new PSLQMatrix();
    PSLQMatrix B = new PSLQMatrix();

    double[][] H = new double[n][n - 1];

    for (int i = 0; i < n; i++) {
      for (int j = 0; j < (n - 1); j++) {
        if (i > j) {
          H[i][j] = -x[i] * x[j] / s[j] / s[j + 1];
        } else if (i == j) {
          H[i][j] = s[i + 1] / s[i];
        } else {
          H[i][j] = 0;
        }
      }
    }
    PSLQMatrix D = hermiteReduce(H);
    // Cloning keeps D intact, because inverse and transpose work in place.
    PSLQMatrix Dinv = ((PSLQMatrix) D.clone()).inverse().transpose();

    // The transformed vector y is stored.
    PSLQMatrix.mult(x, Dinv, x);

    // A becomes D·A and B becomes B·Dinv; mult builds a fresh array first, so the output may alias
    // an input.
    PSLQMatrix.mult(D, A, A);

    PSLQMatrix.mult(B, Dinv, B);

    for (int iter = 0; iter < MAX_ITER; iter++) {

      double[] tr = { H[0][0], H[1][1] };

      // Picks r as the index with the larger weighted diagonal. With H00=0.5 and H11=0.45,
      // GAMMA·0.45≈0.52 exceeds 0.5, so r=1.
      int r = 0;
      if ((Math.pow(GAMMA, 2) * Math.abs(tr[1])) > (Math.pow(GAMMA, 1) * Math
          .abs(tr[0]))) {
        r = 1;
      }

      double alpha = 0, beta = 0, lamda = 0, delta = 0;

      // With three inputs, only r=0 takes this branch; otherwise these values stay 0.
      if (r < (n - 2)) {
        alpha = H[r][r];
        beta = H[r + 1][r];
        lamda = H[r + 1][r + 1];
        delta = Math.sqrt(Math.pow(beta, 2) + Math.pow(lamda, 2));
      }

      double t = x[r];
      x[r] = x[r + 1];
      x[r + 1] = t;

      // Swaps row references. The clone is held in the temporary, so the original array for row r
      // is no longer used.
      double[] zr = H[r].clone();
      H[r] = H[r + 1];
      H[r + 1] = zr;

      A.swRow(r, r + 1);
      B.swCol(r, r + 1);

      double[][] T = new double[3][2];
      // Builds a 2×2 rotation by angle (β,λ)/δ. H·T zeroes H[r][r+1] after the swap, because
      // β·(−λ/δ)+λ·(β/δ)=0.
      if (r < n - 2) {
        for (int i = 0; i < (n - 1); i++) {
          for (int j = 0; j < (n - 1); j++) {
            if (i == r && j == r) {
              T[i][j] = beta / delta;
            } else if (i == r && j == r + 1) {
              T[i][j] = -lamda / delta;
            } else if (i == r + 1 && j == r) {
              T[i][j] = lamda / delta;
            } else if (i == r + 1 && j == r + 1) {
              T[i][j] = beta / delta;
            } else if ((i == j && j != r) || (i == j && j != r + 1)) {
              T[i][j] = 1;
            } else {
              T[i][j] = 0;
            }
          }
        }
        // BEGIN matrix T matrix mult
        H = new double[][] {
            { H[0][0] * T[0][0] + H[0][1] * T[1][0],
                H[0][0] * T[0][1] + H[0][1] * T[1][1] },
            { H[1][0] * T[0][0] + H[1][1] * T[1][0],
                H[1][0] * T[0][1] + H[1][1] * T[1][1] },
            { H[2][0] * T[0][0] + H[2][1] * T[1][0],
                H[2][0] * T[0][1] + H[2][1] * T[1][1] } };
        // END matrix T matrix mult
      }

      D = hermiteReduce(H);
      Dinv = ((PSLQMatrix) D.clone()).inverse().transpose();

      // The transformed vector y is stored.
      PSLQMatrix.mult(x, Dinv, x);
      PSLQMatrix.mult(D, A, A);
      PSLQMatrix.mult(B, Dinv, B);

      // Stops as soon as any of these values is near zero.
      double[] crit = new double[] { x[0], x[1], x[2], H[0][0], H[1][1] };
      for (int i = 0; i < crit.length; i++) {
        if (Math.abs(crit[i]) <= Math.pow(10, -prec + 5)) {
          // num got 0, we have the PSLQ solution
          B.transpose();

          // Negating the absolute values makes maxIndex pick the smallest-magnitude entry. For
          // x=(0.3,−1e-12,0.8), col is 1, and row 1 of the transposed B is column 1 of B.
          for (int j = 0; j < x.length; j++) {
            x[j] = -Math.abs(x[j]);
          }

          int col = maxIndex(x);
          return B.getRow(col);
        }
      }

    }
    // Reached only when no criterion fell below the threshold within MAX_ITER rounds.
    return null;
  }

}
