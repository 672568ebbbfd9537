package matrix;

/**
 * Implements QR factorization using Householder reflections for complex matrices.
 * <p>
 * For a given matrix A, computes a product of unitary transformations P so that
 * PA=[R]
 *     [0]
 * where R is an upper triangular matrix. P can be written as P=(Pn..Pk..P1)',
 * where each Pk is a unitary transformation of the form
 * Pk=[I  0]
 *    [0  Mk]
 * Mk is an m*m Householder transformation of the form
 * Mk=I-vk*(vk')/bk
 */
public class LinearSolver {

  /** Number of rows in the matrix A. */
  public int rows;
  /** Number of columns in the matrix A. */
  public int cols;
  /** Minimum dimension of A: min(rows, cols). */
  public int minDim;
  /** The Householder reflection vectors, one for each minDim, stored as ComplexArray. */
  public ComplexArray[] reflectors;
  /**
   * The compacted factors of the QR decomposition.
   * <p>Reduced to its leading n x n block if the input matrix has dimension mxn with m>n.
   */
  public DoubleMatrix factors;

  /**
   * Constructs a QR decomposition of the given complex matrix using Householder reflections.
   * <ul>
   *   <li>Ensures the matrix indices are up to date.
   *   <li>Initializes data structures for reflectors and factors.
   *   <li>Applies a sequence of reflections to compute the QR factorization.
   *   <li>If the matrix has more rows than columns (m > n), the factors are further compacted.
   * </ul>
   *
   * @param a the ComplexMatrix to factorize
   * @throws MatrixException if the factorization fails
   */
  public LinearSolver(ComplexMatrix a) throws MatrixException {

    // rowCount, colCount and the start and end fields must be current before they are read below.
    a.updateIndices();
    rows = a.rowCount;
    cols = a.colCount;
    minDim = Math.min(a.rowCount, a.colCount);
    reflectors = new ComplexArray[minDim];
    factors = new DoubleMatrix(a);

    // Apply minDim Householder transformations
    for (int k = a.rowStart; k < a.rowStart + minDim; k++) {
      // Reflector k covers rows k..rowEnd of column k. It is stored zero-based at k-rowStart, so
      // reflectors[0] always belongs to the first column whatever the base.
      reflectors[k-a.rowStart] = Householder.reflector(factors, k, a.rowEnd, k);
      // Only the columns to the right of k are updated with this reflector.
      Householder.apply(reflectors[k-a.rowStart], factors, k, a.rowEnd, k + 1, a.colEnd);
    }

    // Compact factors
    if (rows > cols)
      factors = new DoubleMatrix(factors.getSubMatrix(factors.rowStart, factors.colEnd, factors.rowStart, factors.colEnd));

  }

  /**
   * Applies the reflectors in reverse order to a copy of the given matrix.
   *
   * @param b the ComplexMatrix to left-multiply; must have consistent dimensions
   * @return the resulting ComplexMatrix after applying the reflectors
   * @throws MatrixException if the input dimensions are inconsistent
   */
  public ComplexMatrix applyReverse(ComplexMatrix b)
      throws MatrixException {

    ComplexMatrix results;

    // Check dimensions
    if (b.cols != cols)
      throw new MatrixException("Inconsistent dimensions.");

    // Implicit construction of Q*X.
    results = new ComplexMatrix(b);
    // Last reflector first. Reflector i acts on rows rowStart+i..rowEnd across every column.
    for (int i = minDim - 1; i >= 0; i--)
      Householder.apply(reflectors[i], results,
                        results.rowStart+i, results.rowEnd,
                        results.rowStart, results.colEnd);

    return results;

  }

  /**
   * Applies the reflectors in forward order to a copy of the given matrix.
   *
   * @param b the ComplexMatrix to left-multiply; must have consistent dimensions
   * @return the resulting ComplexMatrix after applying the reflectors
   * @throws MatrixException if the input dimensions are inconsistent
   */
  public ComplexMatrix applyForward(ComplexMatrix b) throws MatrixException {
    ComplexMatrix results;

    // Check dimensions
    if (b.cols != cols)
      throw new MatrixException("Inconsistent dimensions.");

    // Implicit construction of Q*X.
    results = new ComplexMatrix(b);
    // First reflector first, the opposite order to applyReverse. Each Mk=I-vk*(vk')/bk is
    // Hermitian, so with unitary Mk the two orders undo each other.
    for (int i = 0; i < minDim; i++)
      Householder.apply(reflectors[i], results,
                        results.rowStart+i, results.rowEnd,
                        results.rowStart, results.colEnd);
    return results;
  }

  /**
   * Applies the forward reflectors from the right: (applyForward(X'))'.
   *
   * @param b the ComplexMatrix to multiply; must have consistent dimensions
   * @return the resulting ComplexMatrix
   * @throws MatrixException if the input dimensions are inconsistent
   */
  public ComplexMatrix applyAdjoint(ComplexMatrix b) throws MatrixException {

    ComplexMatrix result;

    // Check dimensions
    if (b.rows != cols)
      throw new MatrixException("Inconsistent dimensions.");

    // Multiply X*Q=(Q'*X')'.
    result = MatrixTranspose.transpose(b);
    // The transposes let the reflectors, which act on rows, act on the columns of b.
    result = applyForward(result);
    result = MatrixTranspose.transpose(result);

    return result;

  }

  /**
   * Applies the reverse reflectors from the right: (applyReverse(B'))'.
   *
   * @param a unused
   * @param b the ComplexMatrix to multiply; must have consistent dimensions
   * @return the resulting ComplexMatrix
   * @throws MatrixException if the input dimensions are inconsistent
   */
  public ComplexMatrix solve(ComplexMatrix a, ComplexMatrix b) throws MatrixException {

    ComplexMatrix result;

    // Check dimensions
    if (b.rows != cols)
      throw new MatrixException("Inconsistent dimensions.");

    // Compute (b'*Q)'.
    result = MatrixTranspose.transpose(b);
    // Parameter a is never read. The result depends only on b and the stored reflectors.
    result = applyReverse(result);
    result = MatrixTranspose.transpose(result);
    return result;
  }

}
