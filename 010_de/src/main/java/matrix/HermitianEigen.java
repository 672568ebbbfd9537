package matrix;

/**
 * Computes the eigenvalues and corresponding eigenvectors of a
 * complex Hermitian matrix.
 */
public class HermitianEigen {

  /**
   * The eigenvalues of the Hermitian matrix.
   */
  public ComplexVector eigenvalues;
  /**
   * The matrix with its columns the eigenvectors of the Hermitian matrix
   * in the same order as corresponding eigenvalues.
   */
  public ComplexMatrix eigenvectors;

  /**
   * Computes the eigenvalues and eigenvectors of a complex Hermitian matrix.
   *
   * @param a the Hermitian matrix
   * @throws MatrixException if the matrix is not Hermitian
   */
  public HermitianEigen(ComplexMatrix a) throws MatrixException {

    int i, j;

    // Check Hermiticity
    if (a.rows != a.cols)
      throw new RuntimeException("Matrix not square.");
    // Later steps work on a private copy, so the caller's matrix is never handed on.
    a = new ComplexMatrix(a);
    for (i = 0; i < a.rows; i++) {
      // Exact comparisons with no tolerance: any nonzero diagonal imaginary part, however small,
      // rejects the matrix.
      if (a.im[i][i] != 0)
        throw new MatrixException("Matrix not Hermitian");
      // j<i visits each off-diagonal pair once.
      for (j = 0; j < i; j++)
        if (a.re[i][j] != a.re[j][i] ||
            a.im[i][j] != -a.im[j][i])
          throw new MatrixException("Matrix not Hermitian");
    }

    // Decompose the Hermitian matrix.
    Tridiagonalizer tri = new Tridiagonalizer(a);

    // Eigenvalues are real: clear their imaginary parts.
    eigenvalues = new ComplexVector(tri.values);
    // Imaginary parts are forced to zero because a Hermitian matrix has real eigenvalues.
    for (i = 0; i < eigenvalues.count; i++)
      eigenvalues.imag[i] = 0;
    eigenvectors = tri.vectors;

  }
}
