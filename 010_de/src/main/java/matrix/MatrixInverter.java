package matrix;

/** This helper class offers five static and polymorphic
 *  <code>invert</code> methods.
 */
public class MatrixInverter {

	/** Inverts a matrix of basic complex numbers. Internally uses
	 *  {@link LinearSolver#solve}.
	 *  @throws MatrixException Matrix is rectangular.
	 *  @param m Matrix to be inverted.
	 *  @return Inverted matrix. */
	public static ComplexMatrixBasic invert(ComplexMatrixBasic m)
			throws MatrixException {
		// Squareness is checked before solving; the inverse is the solution X of m·X = I.
		if (m.rows != m.cols)
			throw new MatrixException(
					"Cannot compute the inverse of a rectangular matrix.");
		// The solver's result is wrapped in a new ComplexMatrixBasic.
		return new ComplexMatrixBasic(LinearSolver.solve(m,
				Matrices.identity(m.rows)));
	}

	/** Same as {@link #invert(ComplexMatrixBasic)} but with non-complex matrices.
	 * @throws MatrixException Matrix is rectangular.
	 * @param m Squared matrix to be inverted.
	 * @return Inverted matrix. */
	public static DoubleMatrix invert(DoubleMatrix m)
			throws MatrixException {
		if (m.rows != m.cols)
			throw new MatrixException(
					"Cannot compute the inverse of a rectangular matrix.");
		// The solver's result is wrapped in a new DoubleMatrix.
		return new DoubleMatrix(LinearSolver.solve(m,
				Matrices.identity(m.rows)));
	}

	/** Same as {@link #invert(ComplexMatrixBasic)} but with {@link ComplexMatrix}
	 * matrices.
	 * @throws MatrixException Matrix is rectangular.
	 * @param m Matrix to be inverted.
	 * @return Inverted matrix. */
	public static ComplexMatrix invert(ComplexMatrix m)
			throws MatrixException {
		if (m.rows != m.cols)
			throw new MatrixException(
					"Cannot compute the inverse of a rectangular matrix.");
		// The solver already returns a ComplexMatrix here, so no wrapping is needed.
		return LinearSolver.solve(m, Matrices.identity(m.rows));
	}

	/** Same as {@link #invert(ComplexMatrixBasic)} but with
	 * {@link ComplexMatrixAlt} matrices. The result is made Hermitian. */
	public static ComplexMatrixAlt invert(ComplexMatrixAlt m)
			throws MatrixException {
		if (m.rows != m.cols)
			throw new MatrixException(
					"Cannot compute the inverse of a rectangular matrix.");
		ComplexMatrixAlt m2 = new ComplexMatrixAlt(
				LinearSolver.solve(m, Matrices.identity(m.rows)));
		// Keeps the upper triangle and mirrors it conjugated: if (0,1) is 2+3i, (1,0) becomes
		// 2-3i. Imaginary parts on the diagonal are set to 0.
		for (int i = 0; i < m2.cols; i++) {
			for (int j = i + 1; j < m2.cols; j++) {
				m2.real[j][i] = m2.real[i][j];
				m2.imag[j][i] = -m2.imag[i][j];
			}
			m2.imag[i][i] = 0;
		}
		return m2;
	}

	/** This variant inverts a {@link ComplexVector} element by element
	 *  using separate <code>Complex2</code> objects.
	 *  
	 * @throws MatrixException Singular, i.e., at least
	 *  one element is zero.
	 * @param v Vector.
	 * @return Inverted vector. */
	public static ComplexVector invert(ComplexVector v)
			throws MatrixException {
		ComplexVector out = new ComplexVector(v.count);
		for (int i = 0; i < v.size; i++) {
			Complex2 entry = new Complex2(v.real[i],
					v.imag[i]);
			// Only an exact zero is rejected; a very small entry passes and gives a very large
			// result.
			if (entry.real == 0 && entry.imag == 0)
				throw new MatrixException("Singuar matrix.");
			// The entry is replaced by its reciprocal; for example, 3+4i gives (3-4i)/25 =
			// 0.12-0.16i.
			entry.divide(Complex2.ONE, entry);
			out.real[i] = entry.real;
			out.imag[i] = entry.imag;
		}
		return out;
	}

}
