// Stands in for the Jampack library's class Inv, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * Inverse of a square complex matrix.
 */
public class Inv {

	/**
	 * Returns the inverse of A, solving A X = I. A non-square or singular A throws.
	 */
	public static Zmat o(Zmat A) throws JampackException {
		if (A.rx != A.cx)
			throw new JampackException("Inv.o: matrix not square");
		Zmat I = new Zmat(A.rx, A.rx);
		for (int i = 0; i < A.rx; i++)
			I.re[i][i] = 1.0;
		return Solve.aib(A, I);
	}
}
