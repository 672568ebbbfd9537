/*
 * Builds a complex column, turns its Householder reflector into a 4x4 matrix P, then QR-factors
 * the first three rows of P and P itself, printing each factor set beside differences that compare
 * the factorization with its input.
 */
package matrix;

/**
 * Demo methods.
 */
class MatrixDemo {

  /** No instances allowed. */
  private MatrixDemo() {}

  /**
   * Show some features of the matrix classes.
   * @throws MatrixException if an inconsistency occurs in the
   * matrix dimensions.
   */
  public static void main(String[] args) throws MatrixException {

    ComplexMatrix cm1 = new ComplexMatrix(4,1);
    // Row i holds 1 + i·sqrt(-1), so the column is 1, 1+1i, 1+2i, 1+3i.
    for (int i=0; i<4; i++) {
      cm1.re[i][0]=1;
      cm1.im[i][0]=i;
    }

    ComplexArray p1=Householder.reflector(cm1,cm1.rowStart,cm1.rowEnd,
                                          cm1.rowStart);
    ComplexMatrix cm2=new ComplexMatrix(p1);
    // cm2 is 4x1, so its product with its transpose is 4x4, matching identity(4).
    ComplexMatrix P =
        new ComplexMatrix(MatrixMultiplier.subtract(Matrices.identity(4),
                                                    MatrixCombiner.multiply(cm2,MatrixTranspose.transpose(cm2))));
    // Dropping the last row leaves a 3x4 matrix, so LinearSolver takes min(3,4)=3 reflectors and
    // skips compaction.
    ComplexMatrix CM1 =P.getSubMatrix(P.rowStart,
                                      P.rowEnd-1,
                                      P.rowStart,
                                      P.colEnd);
    LinearSolver qr1=new LinearSolver(CM1);

    MatrixPrinter.print(qr1.factors);
    // Verify identity
    MatrixPrinter.print(MatrixConverter.convert(
        MatrixMultiplier.subtract(
            MatrixCombiner.multiply(MatrixTranspose.transpose(CM1), CM1),
            MatrixCombiner.multiply(MatrixTranspose.transpose(qr1.factors), qr1.factors))));
    MatrixPrinter.printFormatted(MatrixConverter.convert(qr1.factors),20,16);

    LinearSolver qr_P=new LinearSolver(P);
    // P is square, so qr_P.factors keeps four columns and passes the column check in applyReverse.
    MatrixPrinter.print(MatrixConverter.convert(MatrixMultiplier.subtract(P, qr_P.applyReverse(qr_P.factors))));
    MatrixPrinter.print(MatrixConverter.convert(MatrixMultiplier.subtract(qr_P.factors, qr_P.applyForward(P))));

  }

}
