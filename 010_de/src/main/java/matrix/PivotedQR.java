package matrix;

/**
 * Computes an elimination factorization with partial row pivoting of an
 * m x n complex matrix. At each step the row with the largest pivot candidate
 * in the current column is swapped into place and the entries below the pivot
 * are eliminated. The unit lower triangular factor is stored in {@link #q}
 * and the upper triangular factor in {@link #r}.
 */
public class PivotedQR {

  /** The number of rows of the given matrix. */
  public int rows;
  /** The smaller dimension of the given matrix, min(rows, cols). */
  public int rank;

  /**
   * The number of rows of the upper triangular factor, min(rows, cols).
   */
  int dim;
  /**
   * The number of columns of the given matrix.
   */
  int cols;
  /** Row pivot index chosen at each step. */
  public int[] pivots;

  /**
   * The rows x rank unit lower triangular factor.
   */
  public ComplexMatrixBasic q;
  /**
   * The dim x cols upper triangular factor.
   */
  public DoubleMatrix r;

  /**
   * Computes the pivoted factorization of the given matrix.
   *
   * @param a the matrix to be factorized
   */
  public PivotedQR(ComplexMatrix a) throws MatrixException {

    a.updateIndices();
    int i, j, k, s;
    double mx;

    // Initialise arrays of row,columns
    rows = a.rowCount;
    rank = Math.min(a.rowCount, a.colCount);
    dim = rank;
    cols = a.colCount;
    q = new ComplexMatrixBasic(rows, dim);
    r = new DoubleMatrix(dim, cols);
    pivots = new int[dim];

    // Initialise working matrix
    ComplexMatrix w;
    // w aliases the factor that is exactly rows x cols. Tall or square: q is rows x cols. Wide: r
    // is rows x cols.
    if (rows >= cols) {
      w = q;
    } else {
      w = r;
    }
    // Raw zero-based copy; the index base of a plays no part.
    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        w.re[i][j] = a.re[i][j];
        w.im[i][j] = a.im[i][j];
      }

    // p[k] holds column j from row j down. Entries above row j keep values from earlier steps.
    Complex2[] p = new Complex2[rows];
    for (j = 0; j < Math.min(a.rowCount, a.colCount); j++) {
      mx = 0;
      // Defaults to j, which is kept when the column is zero from row j down.
      pivots[j] = j;
      // Find largest pivot
      for (k = j; k < a.rowCount; k++) {
        p[k] = w.getElementAt(k, j);
        double t = Complex2.abs(p[k]);
        if (t > mx) {
          mx = t;
          pivots[j] = k;
        }
      }
      // A column that is zero from row j down is skipped: no swap, no elimination.
      if (mx != 0) {
        {// Pivot element
          Complex2 tp = p[j];
          p[j] = p[pivots[j]];
          p[pivots[j]] = tp;
        }

        // Interchanges rows
        for (s = 0; s < a.colCount; s++) {
          double temp = w.re[j][s];
          w.re[j][s] = w.re[pivots[j]][s];
          w.re[pivots[j]][s] = temp;
          temp = w.im[j][s];
          w.im[j][s] = w.im[pivots[j]][s];
          w.im[pivots[j]][s] = temp;
        }
        // Eliminate below the pivot
        for (k = j + 1; k < a.rowCount; k++) {
          {// Multiplier
            // The multiplier overwrites the eliminated entry, so column j below the diagonal
            // becomes the lower factor in place.
            w.setElementAt(k, j, p[k].div(p[k], p[j]));
          }
          for (s = j + 1; s < a.colCount; s++) {// Update the remaining row
            // Complex form of w[k][s] -= w[k][j]*w[j][s]: re -= ar*br - ai*bi, im -= ai*br +
            // ar*bi.
            w.re[k][s] = w.re[k][s] - w.re[k][j] * w.re[j][s]
                + w.im[k][j] * w.im[j][s];
            w.im[k][s] = w.im[k][s] - w.im[k][j] * w.re[j][s]
                - w.re[k][j] * w.im[j][s];
          }
        }
      }
    }
    // Split into lower and upper factors
    if (a.rowCount >= a.colCount) {
      // Tall case: w is q. R takes the upper triangle of the first cols rows. q keeps its strictly
      // lower part in place and gets zeros on and above the diagonal.
      for (i = 0; i < cols; i++) {
        for (j = 0; j < cols; j++) {
          if (i > j) {
            r.re[i][j] = 0.0;
            r.im[i][j] = 0.0;
          } else {
            r.re[i][j] = w.re[i][j];
            r.im[i][j] = w.im[i][j];
            q.re[i][j] = 0.0;
            q.im[i][j] = 0.0;
          }
        }
        // Unit diagonal of the lower factor.
        q.re[i][i] = 1.0;
        q.im[i][i] = 0;
      }
    } else {
      // Wide case: w is r. Strictly lower entries move into q and are zeroed in r. Columns from
      // rows on are already upper and stay as they are.
      for (i = 0; i < rows; i++) {
        for (j = 0; j < rows; j++)
          if (i > j) {
            q.re[i][j] = w.re[i][j];
            q.im[i][j] = w.im[i][j];
            r.re[i][j] = 0.0;
            r.im[i][j] = 0.0;
          } else {
            q.re[i][j] = 0.0;
            q.im[i][j] = 0.0;
          }
        q.re[i][i] = 1.0;
        q.im[i][i] = 0;
      }
    }

  }

}
