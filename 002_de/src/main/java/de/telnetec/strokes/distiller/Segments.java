/*
 * Holds one stroke's segmentation as flat, growable arrays: two offsets (start and end point
 * index) and four doubles per line, and four ints (minX, maxX, minY, maxY) per point cluster. A
 * writer calls setCurLine or setCurPointDim again and again to overwrite the current slot. After
 * commitLine or commitPoint, the next set call moves on to a fresh slot. Readers address lines and
 * points by their ordinal number, and running maxima over all points and lines are kept alongside.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.analyzer.PointA;

import org.apache.log4j.Logger;

public class Segments {

  private static final Logger cat =
    Logger.getLogger(
      "de.telnetec.strokes.distiller.Segments"
    );

  /**
   * Line n occupies offsets[2n] (start index) and offsets[2n+1] (end index).
   */
  private int[] offsets;
  private int[] pointDims;

  private double[] dLineP; // maxDistFromLine, westward, northward, zigzags

  /**
   * Cursors start one record before zero, so the first set call advances them to slot 0; for
   * example oidx goes from -2 to 0.
   */
  private int oidx = -2;
  private int pidx = -4;
  private int didx = -4;

  /**
   * Each array grows by this many records whenever a write would run past its end.
   */
  private static final int NUM_RAISE = 16;

  /**
   * Stays at Integer.MIN_VALUE until a point is set, which is then what the getters and
   * getMaxPointDim return.
   */
  private int maxPointWidth = Integer.MIN_VALUE;
  private int maxPointHeight = Integer.MIN_VALUE;
  private double maxDistFromLine;

  private static final int NUM_OFFSETS = 2;
  private static final int NUM_DOUBLE_LINE_PARAMS = 4;
  private static final int NUM_INT_POINT_PARAMS = 4;

  /**
   *  setCurLine fills in data and increases pointer each time
   *  lineCommited = true
   */
  private boolean lineCommited = true;

  /**
   * setCurPointDim fills in data and increases pointer each time
   * pointCommited = true
   */
  private boolean pointCommited = true;

  public Segments() {
    offsets = new int[ NUM_OFFSETS * NUM_RAISE ];
    pointDims = new int[ NUM_INT_POINT_PARAMS * NUM_RAISE ];
    dLineP = new double[NUM_DOUBLE_LINE_PARAMS * NUM_RAISE];
  }

  /**
   * Integer division gives -2/2+1 = 0 before any line and 0/2+1 = 1 after the first setCurLine, so
   * an uncommitted current line is counted.
   */
  public int nSegments() {
    return oidx / 2 + 1;
  }

  public int getLinearStart(int n) {
    return offsets[2 * n];
  }

  public int getLinearEnd(int n) {
    return offsets[2 * n + 1];
  }

  private void setOffset(int nw, int plus) {
    if(oidx + plus >= offsets.length) {
      final int repl[] = new int[offsets.length + NUM_OFFSETS * NUM_RAISE];
      for(int i = 0; i < offsets.length; i++) repl[i] = offsets[i];
      offsets = repl;
      offsets[oidx + plus] = nw;
    }
    offsets[oidx + plus] = nw;
  }
  
  private void setDoubleLineParam(double nw, int plus) {
    if(didx + plus >= dLineP.length) {
      final double repl[] = new double[dLineP.length + NUM_DOUBLE_LINE_PARAMS * NUM_RAISE];
      for(int i = 0; i < dLineP.length; i++) repl[i] = dLineP[i];      
      dLineP = repl;
    }
    dLineP[didx + plus] = nw;

  }
  
  
  public double westward(int i) {
    return dLineP[i * 4 + 1];
  }
  
  public double eastward(int i) {
    return -westward(i);
  }
  
  public double northward(int i) {
    return dLineP[i * 4 + 2];
  }

  public double southward(int i) {
    return -northward(i);
  }

  
  /**
   * The count is stored as a double in slot 3 of the line record and cast back here.
   */
  public int zigzags(int i) {
    return (int) dLineP[i * 4 + 3];
  }

  /**
   * Only the first call after a commit advances the cursors; later calls rewrite the same record
   * as the line grows.
   */
  void setCurLine(
      int lineStart, int lineEnd,
      double maxDist, double westward, double northward, int zigzags
    ) {
    if (lineCommited) {
      oidx += 2;
      didx += 4;
      lineCommited = false;
    }
    setOffset(lineStart, 0);
    setOffset(lineEnd, 1);
    setDoubleLineParam(maxDist, 0);
    setDoubleLineParam(westward, 1);
    setDoubleLineParam(northward, 2);
    setDoubleLineParam(zigzags, 3);
  }


  /**
   * Folds the finished line's maxDist (slot 0) into the all-lines maximum, then lets the next
   * setCurLine open a new record.
   */
  void commitLine() {

    cat.debug("didx = " + didx);
    if (dLineP[didx] > maxDistFromLine) {
      maxDistFromLine = dLineP[didx];
    }
    
    lineCommited = true;
    
    if(cat.isDebugEnabled()) {
      cat.debug(
          "line: " + offsets[oidx]
          + " to " + offsets[oidx + 1]
          + "; zz=" + dLineP[didx + 3]
          + "maxDist=" + "; maxDistAll = "
          + maxDistFromLine + dLineP[didx]
          + "; ww=" + dLineP[didx + 1]
          + "; nw=" + dLineP[didx + 2]
        );
    }
  }

  private void insPointDim(int i, int plus) {
    if(pidx + plus >= pointDims.length) {
      final int[] repl = new int[pointDims.length + NUM_INT_POINT_PARAMS * NUM_RAISE];
      for(int j = 0; j < pointDims.length; j++) repl[j] = pointDims[j];
      pointDims = repl;
    }
    pointDims[pidx + plus] = i;
  }

  void setCurPointDim(int minX, int maxX, int minY, int maxY) {
    if (pointCommited) {
      pidx += 4;
      pointCommited = false;
    }
    if(cat.isDebugEnabled()) cat.debug("pidx= " + pidx + "minX = " + minX
        + "; maxX = " + maxX + "; minY = " + minY + "; maxY = " + maxY
      );
    insPointDim(minX, 0);
    insPointDim(maxX, 1);
    insPointDim(minY, 2);
    insPointDim(maxY, 3);
    
    if (maxX - minX > maxPointWidth) maxPointWidth = maxX - minX;
    if (maxY - minY > maxPointHeight) maxPointHeight = maxY - minY;
  }

  void commitPoint() {
    pointCommited = true;
    
    if(cat.isDebugEnabled()) cat.debug(
      "point commited: minX=" + pointDims[pidx]
      + "; maxX=" + pointDims[pidx + 1]
      + "; minY=" + pointDims[pidx + 2]
      + "; maxY=" + pointDims[pidx + 3]
    );
  }

  public int getMaxPointWidth() {
    return maxPointWidth;
  }

  public int getMaxPointHeight() {
    return maxPointHeight;
  }

  public int pointWidth(int id) {
    return pointDims[id * 4 + 1] - pointDims[id * 4];
  }

  public int pointHeight(int id) {
    return pointDims[id * 4 + 3] - pointDims[id * 4 + 2];
  }

  /**
   * Returns 0 before any line exists; otherwise it also counts the current line even if it is not
   * yet committed.
   */
  public double getMaxDistFromLine() {
    if(didx < 0) return 0;
    return Math.max(maxDistFromLine, dLineP[didx]);
  }

  public int minX(int i) {
    return pointDims[i * 4];
  }

  public int minY(int i) {
    return pointDims[i * 4 + 2];
  }

  /**
   * Half the larger side, raised to at least min; for example, width 10, height 6 and min 8 give
   * max(8, 5) = 8 before findLegalLower adjusts it.
   */
  public int pointDim(int idx, int min) {
    int dim = Math.max(
      pointHeight(idx),
      pointWidth(idx)
    ) / 2;
    dim = Math.max(min, dim);
    dim = PointA.findLegalLower(dim);

    return dim;
  }

  public int getMaxPointDim() {
    return Math.max(maxPointWidth, maxPointHeight);
  }
}
