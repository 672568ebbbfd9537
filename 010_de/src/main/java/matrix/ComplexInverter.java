package matrix;

/**
 * Forms the explicit factors of the Householder QR decomposition of a
 * complex matrix: the unitary factor, accumulated by applying the
 * reflectors to the identity, and the triangular factor.
 *
 * @see LinearSolver
 */
public class ComplexInverter {

  /** The unitary factor, obtained by applying the reflectors to the identity. */
  public ComplexMatrix inverse;

  /**
   * The triangular factor, padded with zero rows when the matrix has
   * more rows than columns.
   */
  public DoubleMatrix qrFactor;

  /**
   * Computes the explicit factors of the given complex matrix. A cached
   * {@link LinearSolver} of the matrix is reused if present.
   *
   * @param a the complex matrix.
   *
   * @see matrix.LinearSolver
   */
  public ComplexInverter(ComplexMatrix a) throws MatrixException {
    a.updateIndices();
    LinearSolver qr;
    // Reads the field directly, so a cached solver stays on the matrix and the modified flag is
    // not consulted.
    if (a.linearSolver == null)
      qr = new LinearSolver(a);
    else qr = a.linearSolver;

    // Collect the QR factor.
    qrFactor = qr.factors;
    // Pads R with rowCount-colCount zero rows, reversing the LinearSolver compaction. A 5x3 input
    // gives 3x3 R plus 2 zero rows.
    if (a.rowCount > a.colCount)
      qrFactor = new DoubleMatrix(
          MatrixOps.appendRows(qrFactor,
                               new ComplexMatrix(
            a.rowCount - a.colCount,
            a.colCount)));

    // Accumulate Q from the identity.
    inverse = Matrices.identity(a.rowCount);

    int minDim = qr.minDim;

    // Reverse accumulation lets columns start at i. Columns before i are still unit vectors with
    // zeros in rows i and below, so reflector i leaves them unchanged.
    for (int i = minDim - 1; i >= 0; i--)
      Householder.apply(
          qr.reflectors[i],
          inverse,
          i + a.rowStart, a.rowEnd,
          i + a.rowStart, a.rowEnd);

  }
}
