package matrix;

/**
 * Defines a complex matrix stored as separate real and imaginary arrays.
 * <p>
 * Elements are addressed either relative to the index base
 * ({@link #getElement}, {@link #setElement} and the submatrix methods)
 * or with zero-based indices ({@link #getElementAt}, {@link #setElementAt}).
 * Cached decompositions are dropped once the matrix has been modified.
 *
 * @see DoubleMatrix
 */
public class ComplexMatrix {

  /** Row dimension (number of rows). */
  protected int rows;
  /** Column dimension (number of columns). */
  protected int cols;
  /** Matrix index base offset. */
  protected int base;

  // Data

  /**
   * The real parts of the complex matrix entries.
   */
  protected double[][] re;
  /**
   * The imaginary parts of the complex matrix entries.
   */
  protected double[][] im;

  // Accounting fields

  protected boolean modified; // True if the real/imag arrays have been modified.

  /** The pivoted factorization. See {@link PivotedQR}.*/
  protected PivotedQR pivoted;

  /** The QR solver. See {@link LinearSolver}.*/
  protected LinearSolver linearSolver;

  /** The eigenvalues and eigenvectors of the calling matrix. See {@link EigenDecomposition}.*/
  protected EigenDecomposition eigen;

  /**
   * The lowest row and column index, equal to the index base.
   */
  public int rowStart;
  /** The highest row index. */
  public int rowEnd;

  /**
   * The row dimension of the matrix, from rowStart to rowEnd inclusive. Identical
   * to rows.
   */
  public int rowCount;

  /** The highest column index. */
  public int colEnd;

  /**
   * The column dimension of the matrix, from rowStart to colEnd inclusive.
   * Identical to cols.
   */
  public int colCount;

  // Constructors

  /**
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param re array of doubles
   * @param im array of doubles (must match in dimension)
   * @throws MatrixException if the real and imaginary components are not of the same dimension
   */
  public ComplexMatrix(double[][] re, double[][] im) throws MatrixException {
    // The current indexBase is copied into base. A later change to MatrixConfig.indexBase does not
    // affect existing matrices.
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    rows = re.length;
    // re needs at least one row. Sizes come from re[0], so a shorter later row throws during the
    // copy and a longer one is truncated.
    cols = re[0].length;
    // Only the length of im and of im[0] are checked against re.
    if (rows != im.length || cols != im[0].length)
      throw new MatrixException("Inconsistent array dimensions");
    // Must run before the allocation, which reads rowCount and colCount.
    updateIndices();
    this.re = new double[rowCount][colCount];
    this.im = new double[rowCount][colCount];

    // Deep copy; later edits to the caller's arrays do not reach this matrix.
    for (int i = 0; i < rowCount; i++)
      for (int j = 0; j < colCount; j++) {
        this.re[i][j] = re[i][j];
        this.im[i][j] = im[i][j];
      }
  }

  /**
   * Construct from a Complex array.
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param a source Complex2 array.
   */
  public ComplexMatrix(Complex2[][] a) {
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    rows = a.length;
    // a needs at least one row and every element must be non-null.
    cols = a[0].length;
    updateIndices();
    re = new double[rowCount][colCount];
    im = new double[rowCount][colCount];
    for (int i = 0; i < rowCount; i++)
      for (int j = 0; j < colCount; j++) {
        re[i][j] = a[i][j].real;
        im[i][j] = a[i][j].imag;
      }
  }

  /**
   * Creates a matrix from a real valued matrix with no imaginary parts.
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param d the real valued matrix.
   */
  public ComplexMatrix(double[][] d) {
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    rows = d.length;
    cols = d[0].length;
    updateIndices();
    re = new double[rowCount][colCount];
    im = new double[rowCount][colCount];
    for (int i = 0; i < rowCount; i++)
      for (int j = 0; j < colCount; j++) {
        re[i][j] = d[i][j];
        im[i][j] = 0;
      }
  }

  /**
   * Copy constructor.
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param m source ComplexMatrix to copy
   */
  public ComplexMatrix(ComplexMatrix m) {
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    rows = m.rows;
    cols = m.cols;
    updateIndices();
    re = new double[rowCount][colCount];
    im = new double[rowCount][colCount];
    for (int i = 0; i < rowCount; i++)
      for (int j = 0; j < colCount; j++) {
        re[i][j] = m.re[i][j];
        im[i][j] = m.im[i][j];
      }
  }

  /**
   * Creates a single column matrix from a given ComplexArray.
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param ar source ComplexArray.
   */
  public ComplexMatrix(ComplexArray ar) {
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    // One row per array entry, all in column 0.
    rows = ar.length;
    cols = 1;
    updateIndices();
    re = new double[rowCount][colCount];
    im = new double[rowCount][colCount];

    // Copy real/imaginary parts to the first column of each array
    for (int i = 0; i < rowCount; i++) {
      re[i][0] = ar.real[i];
      im[i][0] = ar.imag[i];
    }
  }

  /**
   * Converts a ComplexVector into a square complex matrix with
   * its real and imaginary parts set along the leading diagonal.
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param v the ComplexVector to convert.
   */
  public ComplexMatrix(ComplexVector v) {
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    // Off-diagonal entries stay zero from array default initialisation.
    rows = v.count;
    cols = v.count;
    updateIndices();
    re = new double[rowCount][colCount];
    im = new double[rowCount][colCount];
    for (int i = 0; i < rowCount; i++) {
      re[i][i] = v.real[i];
      im[i][i] = v.imag[i];
    }
  }

  /**
   * Creates a zero complex matrix of a specified dimension.
   * Calls {@link #updateIndices()} to set the start and end indices of the matrix.
   *
   * @param m Number of rows.
   * @param n Number of columns.
   */
  public ComplexMatrix(int m, int n) {
    MatrixConfig.matrixCreated = true;
    base = MatrixConfig.indexBase;
    rows = m;
    cols = n;
    updateIndices();
    re = new double[rowCount][colCount];
    im = new double[rowCount][colCount];
    for (int i = 0; i < rowCount; i++)
      for (int j = 0; j < colCount; j++) {
        re[i][j] = 0;
        im[i][j] = 0;
      }
  }

  // GetElement data

  /**
   * Returns a 2D array of the real part of this ComplexMatrix.
   *
   * @return two-dimensional array
   */
  public double[][] getReal() {
    // Returns a copy, so edits to it neither change this matrix nor set modified.
    double[][] re2 = new double[rows][cols];
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++) {
        re2[i][j] = re[i][j];
      }
    return re2;
  }

  /**
   * Returns a 2D array of the imaginary part of this ComplexMatrix.
   *
   * @return two-dimensional array
   */
  public double[][] getImag() {
    double[][] im2 = new double[rows][cols];
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++) {
        im2[i][j] = im[i][j];
      }
    return im2;
  }

  /**
   * Converts this matrix to an array of Complex numbers.
   *
   * @return two-dimensional array
   */
  public Complex2[][] toComplexArray() {
    Complex2[][] a = new Complex2[rows][cols];
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        a[i][j] = new Complex2(re[i][j], im[i][j]);
    return a;
  }

  /**
   * Returns the complex number at [i,j], relative to the index base.
   *
   * @param i row index
   * @param j column index.
   * @return the element at [i,j].
   */
  public Complex2 getElement(int i, int j) {

    // Base-relative: with base 1, getElement(1,1) reads re[0][0].
    return new Complex2(re[i - base][j - base], im[i - base][j - base]);

  }

  /**
   * Returns the complex number at zero-based [i,j].
   *
   * @param i row index
   * @param j column index.
   * @return the element at [i,j].
   */
  public Complex2 getElementAt(int i, int j) {

    // Ignores base.
    return new Complex2(re[i][j], im[i][j]);

  }

  /**
   * Sets the complex number at index [i,j], relative to the index base.
   *
   * @param i row index.
   * @param j column index.
   * @param z the complex number.
   */
  public void setElement(int i, int j, Complex2 z) {

    // Only the setters set modified. Direct writes to re or im do not, so cached decompositions
    // survive them.
    modified = true;

    re[i - base][j - base] = z.real;
    im[i - base][j - base] = z.imag;

  }

  /**
   * Sets the complex number at zero-based index [i,j].
   *
   * @param i row index.
   * @param j column index.
   * @param z the complex number.
   */
  public void setElementAt(int i, int j, Complex2 z) {

    modified = true;

    re[i][j] = z.real;
    im[i][j] = z.imag;

  }

  // Transform read access

  /**
   * Expresses the submatrix specified by the given
   * indices in a new matrix.
   *
   * @param k     lowest row index.
   * @param l     highest row index.
   * @param kk    lowest column index.
   * @param ll    highest column index.
   * @return the calling matrix from row k to row l; from column kk
   * to column ll inclusive.
   */
  public ComplexMatrix getSubMatrix(int k, int l, int kk, int ll) {

    ComplexMatrix submatrix;
    int rows, cols;
    int i, j;

    // Inclusive bounds: k=2, l=4 gives 3 rows. l=k-1 gives zero rows. Smaller l throws
    // NegativeArraySizeException.
    rows = l - k + 1;
    cols = ll - kk + 1;

    // The new matrix takes the current indexBase, while the source offsets use this matrix's base.
    submatrix = new ComplexMatrix(rows, cols);

    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        // With base 1 and k=2, row 0 of the result reads re[1].
        submatrix.re[i][j] = re[i + k - base][j + kk - base];
        submatrix.im[i][j] = im[i + k - base][j + kk - base];
      }

    return submatrix;

  }

  // Transform write access

  /**
   * Assigns the given submatrix to the block from row k to row l and
   * from column kk to column ll inclusive.
   *
   * @param k     lowest row index.
   * @param l     highest row index.
   * @param kk    lowest column index.
   * @param ll    highest column index.
   * @param submatrix the given submatrix.
   */
  public void setSubMatrix(int k, int l, int kk, int ll, ComplexMatrix submatrix) {

    // Set before any write, so a write that throws partway still marks the matrix modified.
    modified = true;

    int rows, cols;
    int i, j;

    rows = l - k + 1;
    // Sizes come from the bounds, not from submatrix, which must be at least that large.
    cols = ll - kk + 1;

    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        re[i + k - base][j + kk - base] = submatrix.re[i][j];
        im[i + k - base][j + kk - base] = submatrix.im[i][j];
      }

  }

  /**
   * Expresses the given rows, from column kk to column ll inclusive,
   * in a new matrix.
   *
   * @param r     row indices array.
   * @param kk    lowest column index.
   * @param ll    highest column index.
   * @return the selected rows restricted to the column range.
   */
  public ComplexMatrix getRowsSubMatrix(int[] r, int kk, int ll) {

    ComplexMatrix submatrix;
    int rows, cols;
    int i, j;

    // r holds base-relative rows in any order; a repeated index copies the same row twice.
    rows = r.length;
    cols = ll - kk + 1;

    submatrix = new ComplexMatrix(rows, cols);

    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        submatrix.re[i][j] = re[r[i] - base][j + kk - base];
        submatrix.im[i][j] = im[r[i] - base][j + kk - base];
      }

    return submatrix;

  }

  /**
   * Assigns the given submatrix to the given rows, from column kk to
   * column ll inclusive.
   *
   * @param r     row indices array.
   * @param kk    lowest column index.
   * @param ll    highest column index.
   * @param submatrix the given submatrix.
   */
  public void setRowsSubMatrix(int[] r, int kk, int ll, ComplexMatrix submatrix) {

    modified = true;

    int rows, cols;
    int i, j;

    rows = r.length;
    cols = ll - kk + 1;

    // If r repeats an index, the later entry wins.
    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        re[r[i] - base][j + kk - base] = submatrix.re[i][j];
        im[r[i] - base][j + kk - base] = submatrix.im[i][j];
      }

  }

  /**
   * Expresses the given columns, from row k to row l inclusive,
   * in a new matrix.
   *
   * @param k     lowest row index.
   * @param l     highest row index.
   * @param c     column indices array.
   * @return the selected columns restricted to the row range.
   */
  public ComplexMatrix getColumnsSubMatrix(int k, int l, int[] c) {

    ComplexMatrix submatrix;
    int rows, cols;
    int i, j;

    rows = l - k + 1;
    // c holds base-relative columns in any order, repeats allowed.
    cols = c.length;

    submatrix = new ComplexMatrix(rows, cols);

    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        submatrix.re[i][j] = re[i + k - base][c[j] - base];
        submatrix.im[i][j] = im[i + k - base][c[j] - base];
      }

    return submatrix;

  }

  /**
   * Assigns the given submatrix to the given columns, from row k to
   * row l inclusive.
   *
   * @param k     lowest row index.
   * @param l     highest row index.
   * @param c     column indices array.
   * @param submatrix the given submatrix.
   */
  public void setColumnsSubMatrix(int k, int l, int[] c, ComplexMatrix submatrix) {

    modified = true;

    int rows, cols;
    int i, j;

    rows = l - k + 1;
    cols = c.length;

    for (i = 0; i < rows; i++)
      for (j = 0; j < cols; j++) {
        re[i + k - base][c[j] - base] = submatrix.re[i][j];
        im[i + k - base][c[j] - base] = submatrix.im[i][j];
      }

  }

  /**
   * Returns the elements in the submatrix specified by the given
   * row and column index arrays, relative to the index base.
   *
   * @param i row elements array (specifying element rows only).
   * @param j columnar elements array (specifying element columns only).
   * @return the element submatrix specified by the row and column arrays.
   */
  public ComplexMatrix getIndexed(int[] i, int[] j) {

    ComplexMatrix submatrix;
    int rows, cols;
    int k, l;

    rows = i.length;
    cols = j.length;

    submatrix = new ComplexMatrix(rows, cols);

    for (k = 0; k < rows; k++)
      for (l = 0; l < cols; l++) {
        // Result is i.length x j.length. With base 1, i={1,3} and j={2} read re[0][1] and
        // re[2][1].
        submatrix.re[k][l] = re[i[k] - base][j[l] - base];
        submatrix.im[k][l] = im[i[k] - base][j[l] - base];
      }

    return submatrix;

  }

  /**
   * Assigns the given submatrix to the elements in this matrix
   * specified by the given row, columnar indices.
   *
   * @param i     the row indices array.
   * @param j     the column indices array.
   * @param submatrix the given submatrix.
   */
  public void setIndexed(int[] i, int[] j, ComplexMatrix submatrix) {

    modified = true;

    int rows, cols;
    int k, l;

    rows = i.length;
    cols = j.length;

    // Repeated indices: the last assignment wins.
    for (k = 0; k < rows; k++)
      for (l = 0; l < cols; l++) {
        re[i[k] - base][j[l] - base] = submatrix.re[k][l];
        im[i[k] - base][j[l] - base] = submatrix.im[k][l];
      }

  }

  // Updating, taking, clearing...

  /**
   * Synchronizes the start, end and dimension indices with the index base
   * and the matrix dimensions.
   * <p>Sets rowStart, rowEnd, rowCount = rows, colEnd, colCount = cols.</p>
   */
  public void updateIndices()
  {
    // rowStart is also the column start, so colEnd derives from it. Base 1, 3x2 gives rowStart 1,
    // rowEnd 3, colEnd 2. Zero rows give rowEnd = base-1.
    rowStart = base; rowEnd = rowStart+rows-1; colEnd = rowStart+cols-1;
    rowCount = rows; colCount = cols;
  }

  /**
   * Returns and clears the cached PivotedQR for the calling matrix,
   * or null if none is cached.
   */
  public PivotedQR takePivoted() {
    // Clearing first means a modified matrix returns null rather than a result computed from old
    // values.
    clearCache();
    PivotedQR result = pivoted;
    // The caller takes the result and the cache is emptied even when unmodified.
    pivoted = null;
    return result;
  }
  
  /**
   * Returns and clears the cached linearSolver for the calling matrix,
   * or null if none is cached.
   */
  public LinearSolver takeSolver() {
    clearCache();
    LinearSolver result = linearSolver;
    linearSolver = null;
    return result;
  }
  
  /**
   * Returns and clears the cached eigen decomposition for the calling matrix,
   * or null if none is cached.
   */
  public EigenDecomposition takeEigen() {
    clearCache();
    EigenDecomposition result = eigen;
    eigen = null;
    return result;
  }

  /**
   * Clear cached result if values in this matrix have changed.
   */
  protected void clearCache() {
    // Any take call on a modified matrix drops all three cached results, not just the one taken.
    // modified is reset only here.
    if (modified) {
      // clear the cache of cached decompositions
      pivoted = null;
      linearSolver = null;
      eigen = null;
      modified = false;
    }
  }

}
