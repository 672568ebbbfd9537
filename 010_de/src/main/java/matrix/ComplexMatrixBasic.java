package matrix;

/**
 * Minimal, extensible variant of ComplexMatrix.
 * Behavior is entirely inherited; subclasses may override non-final methods.
 */
public class ComplexMatrixBasic extends ComplexMatrix {

    /**
     * Constructs from real and imaginary 2D arrays.
     *
     * @param re real parts
     * @param im imaginary parts
     * @throws MatrixException if dimensions mismatch
     */
    public ComplexMatrixBasic(double[][] re, double[][] im) throws MatrixException {
        // Every constructor only delegates, so the index fields, base and matrixCreated flag are
        // set exactly as in ComplexMatrix.
        super(re, im);
    }

    /**
     * Constructs from an array of Complex2.
     *
     * @param x source complex entries
     */
    public ComplexMatrixBasic(Complex2[][] x) {
        // x must have at least one row, since the dimensions come from x[0].
        super(x);
    }

    /**
     * Constructs from a real-only 2D array (imaginary parts set to zero).
     *
     * @param d real parts
     */
    public ComplexMatrixBasic(double[][] d) {
        super(d);
    }

    /**
     * Copy constructor.
     *
     * @param m source ComplexMatrix to copy
     */
    public ComplexMatrixBasic(ComplexMatrix m) {
        super(m);
    }

    /**
     * Constructs an empty (zero) matrix with given dimensions.
     *
     * @param i number of rows
     * @param j number of columns
     */
    public ComplexMatrixBasic(int i, int j) {
        // Dimensions are not checked; a negative value makes the array allocation throw
        // NegativeArraySizeException.
        super(i, j);
    }
}
