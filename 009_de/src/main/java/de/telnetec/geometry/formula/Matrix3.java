/*
 * Holds a 3x3 matrix of doubles in a nine-entry array in column-major order, index 3*column + row,
 * starting as the identity. invert, transpose and the row and column swaps change the matrix in
 * place, and those that return give back the same object. multiply writes into a third matrix, and
 * transform combines a stored matrix with a 3-vector.
 */
package de.telnetec.geometry.formula;

public class Matrix3 {

  //       | 1  0  0 |
  // id =  | 0  1  0 |
  //       | 0  0  1 |
  private double[] values = { 1, 0, 0,   0, 1, 0,   0, 0, 1 };

  /**
   * Copies the entries into the new matrix's own array, so the clone can change independently of
   * the original.
   */
  public Object clone() {
    Matrix3 m = new Matrix3();
    System.arraycopy(values, 0, m.values, 0, 9);
    return m;
  }
  
  private void swapValues(int i, int j) {
    double h = values[i];
    values[i] = values[j];
    values[j] = h;
  }

  public Matrix3() {
  }

  /**
   * The argument is indexed [row][column]; e.g. v[0][1] lands in values[3], which keeps the
   * column-major layout.
   */
  public Matrix3(double[][] v) {
    values[0] = v[0][0];
    values[1] = v[1][0];
    values[2] = v[2][0];
    values[3] = v[0][1];
    values[4] = v[1][1];
    values[5] = v[2][1];
    values[6] = v[0][2];
    values[7] = v[1][2];
    values[8] = v[2][2];
  }

  /**
   * i is the column-major index, e.g. get(1) is row 1 of column 0.
   */
  public double get(int i) {
    return values[i];
  }

  /**
   * Replaces the matrix by its inverse in place, computed as the adjugate divided by the
   * determinant, and returns this.
   */
  public Matrix3 invert() {
    double n1, n2, n3;
    double n4, n5, n6;
    double n7, n8, n9;
    double v[] = values;

    // n1 is the determinant. All cofactors are computed before any entry is overwritten, because
    // each uses the old values. A singular matrix gives n1 = 0, and the double divisions then
    // yield infinite or NaN entries instead of throwing.
    n1 = -v[2] * v[4] * v[6] + v[1] * v[5] * v[6] + v[2] * v[3] * v[7]
        - v[0] * v[5] * v[7] - v[1] * v[3] * v[8] + v[0] * v[4] * v[8];

    n2 = -v[5] * v[7] + v[4] * v[8];
    n3 = v[5] * v[6] - v[3] * v[8];
    n4 = -v[4] * v[6] + v[3] * v[7];
    n5 = v[2] * v[7] - v[1] * v[8];
    n6 = -v[2] * v[6] + v[0] * v[8];
    n7 = v[1] * v[6] - v[0] * v[7];
    n8 = -v[2] * v[4] + v[1] * v[5];
    n9 = v[2] * v[3] - v[0] * v[5];
    double n10 = -v[1] * v[3] + v[0] * v[4];

    // Cofactors are placed transposed, e.g. n5 is the cofactor at row 0, column 1 and becomes row
    // 1, column 0 of the inverse.
    v[0] = (n2 / n1);
    v[1] = (n5 / n1);
    v[2] = (n8 / n1);

    v[3] = (n3 / n1);
    v[4] = (n6 / n1);
    v[5] = (n9 / n1);
    
    v[6] = (n4 / n1);
    v[7] = (n7 / n1);
    v[8] = (n10 / n1);

    return this;
  }

  /**
   * Row i of each column sits at offset s + i for s = 0, 3 and 6, so these three swaps exchange
   * two whole rows.
   */
  public void swapRows(int i, int j) {
    for (int s = 0; s < 9; s+=3)
      swapValues(s + i, s + j);
  }

  /**
   * Column i occupies the three entries from i*3, so this exchanges two whole columns.
   */
  public void swapColumns(int i, int j) {
    for (int s = 0; s < 3; s ++)
      swapValues(i*3 + s, j*3 + s);
  }
  
  /**
   * Entry r[3c + row] is row `row` of left dotted with column c of right. The full product is
   * built in a new array before it is stored, so product may be the same object as left or right.
   */
  public static void multiply(Matrix3 left, Matrix3 right, Matrix3 product) {
    double r[] = new double [] {

        left.get(0) * right.get(0) + left.get(3) * right.get(1) +
        left.get(6) * right.get(2),

        left.get(1) * right.get(0) + left.get(4) * right.get(1) +
        left.get(7) * right.get(2),

        left.get(2) * right.get(0) + left.get(5) * right.get(1) +
        left.get(8) * right.get(2),

        left.get(0) * right.get(3) + left.get(3) * right.get(4) +
        left.get(6) * right.get(5),

        left.get(1) * right.get(3) + left.get(4) * right.get(4) +
        left.get(7) * right.get(5),

        left.get(2) * right.get(3) + left.get(5) * right.get(4) +
        left.get(8) * right.get(5),

        left.get(0) * right.get(6) + left.get(3) * right.get(7) +
        left.get(6) * right.get(8),

        left.get(1) * right.get(6) + left.get(4) * right.get(7) +
        left.get(7) * right.get(8),

        left.get(2) * right.get(6) + left.get(5) * right.get(7) +
        left.get(8) * right.get(8)
    };
    product.setValues(r);
  }

  /**
   * The array is kept by reference, not copied, so later writes to it change this matrix. It must
   * hold nine column-major entries for get, column and the other methods.
   */
  public void setValues(double[] v) {
    values = v;
  }

  public double [] column(int c) {
    return new double [] { values[3 * c], values[3 * c + 1], values[3 * c + 2] };
  }


  /**
   * Prints one line per row by reading the column-major array across with stride three.
   */
  public String toString() {
    return
      "/" + values[0] + "\t "+  values[3] + "\t " + values[6] + "\\\n" +
      "|" + values[1] + "\t "+  values[4] + "\t " + values[7] + "|\n" +
      "\\"+ values[2] + "\t "+  values[5] + "\t " + values[8] + "/\n";
  }

  /**
   * Swaps each off-diagonal pair in place, e.g. values[1] (row 1, column 0) with values[3] (row 0,
   * column 1); the diagonal stays.
   */
  public Matrix3 transpose() {
    swapValues(1, 3);
    swapValues(2, 6);
    swapValues(5, 7);
    return this;
  }

  /**
   * Each output entry is one stored column dotted with vector, which gives the transpose of m
   * times vector. inho must be a separate array, because inho[0] is written while vector[0] is
   * still needed.
   */
  public static void transform(double[] vector, Matrix3 m, double inho[]) {
    inho[0] = m.get(0) * vector[0] + m.get(1) * vector[1] + m.get(2) * vector[2];
    inho[1] = m.get(3) * vector[0] + m.get(4) * vector[1] + m.get(5) * vector[2];
    inho[2] = m.get(6) * vector[0] + m.get(7) * vector[1] + m.get(8) * vector[2];
  }
  
}
