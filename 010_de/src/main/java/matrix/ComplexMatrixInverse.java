/*
 * Finds eigenvectors of a square complex matrix: Tridiagonalizer reduces A to H, back substitution
 * over H's upper triangle builds one column per diagonal entry, each column is normalized, and the
 * result is multiplied on the left by q.transformation.
 */
package matrix;

public class ComplexMatrixInverse {
	public ComplexMatrix inverse;
	public ComplexVector decomposition;

	/**
	 * Computes the normalized eigenvectors of A by back substitution on its
	 * triangular decomposition; they are stored column by column in inverse.
	 * 
	 * @param A ComplexMatrix
	 */
	public ComplexMatrixInverse(ComplexMatrix A) throws MatrixException {
		A.updateIndices();

		if (A.rowCount != A.colCount) {
			throw new MatrixException("Matrix not square.");
		}

		int n = A.rowCount;

		Tridiagonalizer q = new Tridiagonalizer(A);
		ComplexMatrix H = q.reduced;
		decomposition = new ComplexVector(H);

		double scale = MatrixConverter.scale(A);

		inverse = new ComplexMatrix(n,n);

		// Columns run from n-1 downward, and rows within a column also run downward, because row j
		// needs the entries k>j already solved; for n=3 and i=2: x2=1,
		// x1=-H[1][2]/(H[1][1]-H[2][2]), then x0=-(H[0][2]+H[0][1]x1)/(H[0][0]-H[2][2]).
		for (int i=n-1; i>=0; i--) {
			Complex2 one = H.getElementAt(i,i);
			inverse.re[i][i] = 1.0;
			inverse.im[i][i] = 0.0;

			for (int j=i-1; j>=0; j--) {
				inverse.re[j][i] = -H.re[j][i];
				inverse.im[j][i] = -H.im[j][i];

				for (int k=j+1; k<i; k++) {
					// Real and imaginary parts of subtracting the complex product H[j][k]*x_k from
					// the running numerator.
					inverse.re[j][i] = inverse.re[j][i]-H.re[j][k]*inverse.re[k][i]+H.im[j][k]*inverse.im[k][i];
					inverse.im[j][i] = inverse.im[j][i]-H.re[j][k]*inverse.im[k][i]-H.im[j][k]*inverse.re[k][i];
				}

				Complex2 diff = H.getElementAt(j,j);

				diff.subtract(diff,one);

				// avoid a division by zero for equal diagonal entries
				if ((diff.re==0.0) && (diff.im==0.0)) {
					diff.re = 1.0e-16*scale;
				}

				diff.divide(inverse.getElementAt(j,i),diff);
				inverse.setElementAt(j,i,diff);
			}

			// Column i is then scaled by the reciprocal of the norm that MatrixConverter.norm
			// reports for it.
			double factor = MatrixConverter.norm(
				inverse,
				inverse.rowStart,
				inverse.rowEnd,
				inverse.rowStart + i,
				inverse.rowStart + i);
			factor=1.0/factor;

			for (int k=0; k<inverse.rowCount; k++) {
				inverse.re[k][i] = factor*inverse.re[k][i];
				inverse.im[k][i] = factor*inverse.im[k][i];
			}
		}

		inverse = MatrixCombiner.multiply(q.transformation, inverse);
	}
}
