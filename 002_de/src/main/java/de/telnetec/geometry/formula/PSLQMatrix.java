/*
 * Holds a 3×3 double matrix as nine values in column-major order, so row r, column c is e[3c+r];
 * it starts as identity. inverse, transpose, swRow and swCol change the matrix in place, and
 * inverse and transpose return it for chaining. The static mult overloads form a matrix product or
 * a vector-times-matrix product, and their output may be one of the inputs.
 */
package de.telnetec.geometry.formula;

public class PSLQMatrix {
  private double[] e = new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

  public PSLQMatrix() {
  }

  /**
   * Copies all nine values into a new matrix, so the two share no array.
   */
  public Object clone() {
    PSLQMatrix m = new PSLQMatrix();
    System.arraycopy(e, 0, m.e, 0, 9);
    return m;
  }

  /**
   * Converts row-major m[r][c] into column-major storage; m needs at least three rows of three.
   */
  public PSLQMatrix(double[][] m) {
    e[0] = m[0][0];
    e[1] = m[1][0];
    e[2] = m[2][0];
    e[3] = m[0][1];
    e[4] = m[1][1];
    e[5] = m[2][1];
    e[6] = m[0][2];
    e[7] = m[1][2];
    e[8] = m[2][2];
  }

  public double get(int idx) {
    return e[idx];
  }

  private void exchange(int p1, int p2) {
    double stack = e[p1];
    e[p1] = e[p2];
    e[p2] = stack;
  }

  /**
   * Divides the adjugate by the determinant. A singular matrix gives det 0, which fills e with
   * infinities or NaN instead of throwing.
   */
  public PSLQMatrix inverse() {

    double det =
        -e[2] * e[4] * e[6] + e[1] * e[5] * e[6] + e[2] * e[3] * e[7] - e[0]
            * e[5] * e[7] - e[1] * e[3] * e[8] + e[0] * e[4] * e[8];

    double[] res = { -e[5] * e[7] + e[4] * e[8], e[5] * e[6] - e[3] * e[8],
        -e[4] * e[6] + e[3] * e[7], e[2] * e[7] - e[1] * e[8], -e[2] * e[6]
            + e[0] * e[8], e[1] * e[6] - e[0] * e[7], -e[2] * e[4] + e[1]
            * e[5], e[2] * e[3] - e[0] * e[5], -e[1] * e[3] + e[0] * e[4] };
    for (int i = 0; i < 9; i++) {
      e[i] = res[i] / det;
    }

    return this;
  }

  public void set(int i, double value) {
    e[i] = value;
  }

  /**
   * The row index is the offset within each three-value column block, so a and b are swapped in
   * every column.
   */
  public void swRow(int a, int b) {
    for (int offset = 0; offset < 9; offset += 3) {
      exchange(offset + a, offset + b);
    }
  }

  public void swCol(int a, int b) {
    for (int i = 0; i < 3; i++) {
      exchange(3 * a + i, 3 * b + i);
    }
  }

  /**
   * Computes C = A·B. res is built completely before C.set, so C may be A or B.
   */
  public static void mult(PSLQMatrix A, PSLQMatrix B, PSLQMatrix C) {

    double[] res =
        { A.get(0) * B.get(0) + A.get(3) * B.get(1) + A.get(6) * B.get(2),
            A.get(1) * B.get(0) + A.get(4) * B.get(1) + A.get(7) * B.get(2),
            A.get(2) * B.get(0) + A.get(5) * B.get(1) + A.get(8) * B.get(2),
            A.get(0) * B.get(3) + A.get(3) * B.get(4) + A.get(6) * B.get(5),
            A.get(1) * B.get(3) + A.get(4) * B.get(4) + A.get(7) * B.get(5),
            A.get(2) * B.get(3) + A.get(5) * B.get(4) + A.get(8) * B.get(5),
            A.get(0) * B.get(6) + A.get(3) * B.get(7) + A.get(6) * B.get(8),
            A.get(1) * B.get(6) + A.get(4) * B.get(7) + A.get(7) * B.get(8),
            A.get(2) * B.get(6) + A.get(5) * B.get(7) + A.get(8) * B.get(8) };
    C.set(res);
  }

  /**
   * Stores the given array itself, so later writes to it change this matrix; it must hold nine
   * values.
   */
  public void set(double[] v) {
    this.e = v;
  }

  /**
   * Gathers row i from the three column blocks into a new array.
   */
  public double[] getRow(int i) {
    return new double[] { e[i], e[3 + i], e[6 + i] };
  }

  public String toString() {
    return "/" + e[0] + "\t " + e[3] + "\t " + e[6] + "\\\n" + "|" + e[1]
        + "\t " + e[4] + "\t " + e[7] + "|\n" + "\\" + e[2] + "\t " + e[5]
        + "\t " + e[8] + "/\n";
  }

  /**
   * Swaps the three off-diagonal pairs in place.
   */
  public PSLQMatrix transpose() {

    exchange(1, 3);
    exchange(2, 6);
    exchange(5, 7);

    return this;
  }

  /**
   * Computes u = v·M as a row vector, so u[c] = Σ v[r]·M(r,c), which equals Mᵀ·v.
   */
  public static void mult(double[] v, PSLQMatrix M, double[] u) {
    // v and u may be the same array, so read v before writing u
    double v0 = v[0], v1 = v[1], v2 = v[2];
    u[0] = M.get(0) * v0 + M.get(1) * v1 + M.get(2) * v2;
    u[1] = M.get(3) * v0 + M.get(4) * v1 + M.get(5) * v2;
    u[2] = M.get(6) * v0 + M.get(7) * v1 + M.get(8) * v2;
  }

}
