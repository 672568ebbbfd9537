package matrix;

/**
 * Submatrix slicing utility.
 */
public class MatrixSlicer {

  /** Prevents instantiation. */
  private MatrixSlicer() {}

  /**
   * Splits a matrix into a grid of submatrices defined by row and column index arrays.
   * Throws if either array is not strictly increasing or falls outside matrix range.
   *
   * @param matrix source matrix to slice
   * @param rowIdx row boundary indices (strictly increasing, first >= rowStart, last <= rowEnd+1)
   * @param colIdx column boundary indices (strictly increasing, first >= rowStart, last <= colEnd+1)
   * @return 2D array of ComplexMatrix blocks, dimensions (rowIdx.length-1) x (colIdx.length-1)
   * @throws MatrixException if indices are illegal or out of bounds
   */
  public static ComplexMatrix[][] subMatrix(ComplexMatrix matrix, int[] rowIdx, int[] colIdx) throws MatrixException {
    int rStart, rEnd, rows;
    int cStart, cEnd, cols;
    ComplexMatrix[][] subMatrices;
    int i, j;

    // Refresh the index bounds of the source matrix
    matrix.updateIndices();
    // Boundaries are base-relative and exclusive at the top, so the last entry may be one past
    // rowEnd. An empty array throws ArrayIndexOutOfBoundsException here.
    rStart = matrix.rowStart; rEnd = matrix.rowEnd; rows = rowIdx.length;
    // Columns take rowStart as their start because updateIndices uses one base for rows and
    // columns.
    cStart = matrix.rowStart; cEnd = matrix.colEnd; cols = colIdx.length;

    // Check row index bounds
    if (rowIdx[0] < rStart || rowIdx[rows - 1] > rEnd + 1)
      throw new MatrixException("Illegal row array.");
    // Validate rowIdx strictly increasing
    for (i = 1; i < rows; i++)
      if (rowIdx[i - 1] >= rowIdx[i]) throw new MatrixException("Illegal row array.");

    // Check column index bounds
    if (colIdx[0] < cStart || colIdx[cols - 1] > cEnd + 1)
      throw new MatrixException("Illegal column array.");
    // Validate colIdx strictly increasing
    for (i = 1; i < cols; i++)
      if (colIdx[i - 1] >= colIdx[i]) throw new MatrixException("Illegal column array.");

    // Build submatrices by extracting row/col intervals
    subMatrices = new ComplexMatrix[rows - 1][cols - 1];
    // With base 0, rowIdx {0,2,5} gives row blocks 0..1 and 2..4. An index array of length 1
    // passes the checks and yields no blocks.
    for (i = 0; i < rows - 1; i++)
      for (j = 0; j < cols - 1; j++)
        subMatrices[i][j] = matrix.getSubMatrix(
            rowIdx[i], rowIdx[i + 1] - 1,
            colIdx[j], colIdx[j + 1] - 1);

    return subMatrices;
  }
}
