package matrix;

/**
 * Minimal, extensible variant of ComplexMatrix.
 * Behavior is entirely inherited; subclasses may override non-final methods.
 */
public class ComplexMatrixAlt extends ComplexMatrix {

  /**
   * Constructs from real and imaginary 2D arrays.
   * @param re real parts
   * @param im imaginary parts
   * @throws MatrixException if dimensions mismatch
   */
  public ComplexMatrixAlt(double[][] re, double[][] im) throws MatrixException {
    // Delegates only. re and im must agree in row count and first-row length or MatrixException is
    // thrown.
    super(re, im);
  }

  /** Constructs from an array of Complex numbers. */
  public ComplexMatrixAlt(Complex2[][] a) {
    super(a);
  }

  /** Constructs from a real-only 2D array (imaginary parts set to zero). */
  public ComplexMatrixAlt(double[][] d) {
    super(d);
  }

  /** Copy constructor. */
  public ComplexMatrixAlt(ComplexMatrix m) {
    super(m);
  }

  /** Constructs an empty (zero) matrix with given dimensions. */
  public ComplexMatrixAlt(int m, int n) {
    // Sizes are unchecked; a negative value makes the allocation throw.
    super(m, n);
  }
}
