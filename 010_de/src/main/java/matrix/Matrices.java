/*
 * Static builders for identity ComplexMatrix values. rectangularIdentity(2, 3) sets only (0,0) and
 * (1,1) to 1 + 0i.
 */
package matrix;

public class Matrices {
    private Matrices() {
    }

    public static ComplexMatrix identity(int n) {
        return Matrices.rectangularIdentity(n, n);
    }

    public static ComplexMatrix rectangularIdentity(int m, int n) {
        ComplexMatrix A = new ComplexMatrix(m, n);
        for (int i = 0; i < Math.min(m, n); ++i) {
            A.re[i][i] = 1.0;
            A.im[i][i] = 0.0;
        }
        return A;
    }
}
