package analyzer;

import org.apache.log4j.Logger;

/**
 * Segment data of a stroke: the start and end index of each segment, its
 * distances and the bounding boxes of its points. Obtained through
 * {@link TwoPointStroke#segmentsOf TwoPointStroke.segmentsOf}.
 */
public final class StrokeSegments {

  private static final Logger log =
          Logger
              .getLogger("de.telnetec.strokes.distiller.Segments");

  private int[] lineCoords;

  private int[] boxCoords;

  private double[] distances;

  /**
   * Indices start one group below zero, so the first addSegment or addBox moves them to 0;
   * lineIndex steps by 2, boxIndex and distIndex by 4.
   */
  private int lineIndex = -2;

  private int boxIndex = -4;

  private int distIndex = -4;

  /**
   * Stays Integer.MIN_VALUE until the first addBox, so with no boxes getMaxBoxWidth,
   * getMaxBoxHeight and getMaxExtent return that value.
   */
  private int maxBoxWidth = Integer.MIN_VALUE;

  private int maxBoxHeight = Integer.MIN_VALUE;

  /**
   * Holds the maximum over finished segments only; getMaxDistance adds the open one.
   */
  private double maxDistance;

  private boolean startNewLine = true;

  private boolean startNewBox = true;

  /**
   * create new Segments.
   */
  public StrokeSegments() {
    // Room for 16 segments and 16 boxes: 2 ints per segment, 4 ints per box, 4 doubles per
    // segment.
    lineCoords = new int[16 * 2];
    boxCoords = new int[16 * 4];
    distances = new double[16 * 4];
  }

  /**
   * 
   * @return the number of segments
   */
  public int getSegmentCount() {
    // lineIndex is twice the last segment number, so -2 gives 0 segments, and after three segments
    // it is 4, giving 4 / 2 + 1 = 3. The open segment is counted too.
    return lineIndex / 2 + 1;
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the index of the starting coordinate
   */
  public int getLineStart(final int s) {
    return this.lineCoords[2 * s];
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the index of the ending coordinate
   */
  public int getLineEnd(final int s) {
    return this.lineCoords[2 * s + 1];
  }

  private void addLinePoint(final int v, final int offset) {
    // Grows by 32 ints, room for 16 more segments; offset is 0 or 1, so one growth is always
    // enough.
    if (lineIndex + offset >= lineCoords.length) {
      int[] neu = new int[lineCoords.length + 32];
      for (int i = 0; i < lineCoords.length; i++) {
        neu[i] = lineCoords[i];
      }
      lineCoords = neu;
      lineCoords[lineIndex + offset] = v;
    }
    lineCoords[lineIndex + offset] = v;
  }

  private void addDistance(final double d, final int offset) {
    // Grows by 64 doubles, room for 16 more segments of four values each.
    if (distIndex + offset >= distances.length) {
      double[] neu = new double[distances.length + 64];
      for (int i = 0; i < distances.length; i++) {
        neu[i] = distances[i];
      }
      distances = neu;
    }
    distances[distIndex + offset] = d;
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the west distance of segment s
   */
  public double getWestDist(final int s) {
    return this.distances[s * 4 + 1];
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the negated west distance of segment s
   */
  public double getEastDist(final int s) {
    return -getWestDist(s);
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the north distance of segment s
   */
  public double getNorthDist(final int s) {
    return this.distances[s * 4 + 2];
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the negated north distance of segment s
   */
  public double getSouthDist(final int s) {
    return -getNorthDist(s);
  }

  /**
   * 
   * @param s
   *          the segment
   * @return the integer value stored with segment s
   */
  public int getIntDist(final int s) {
    // The int was stored as a double, which holds every int exactly, so the cast gives it back
    // unchanged.
    return (int) this.distances[s * 4 + 3];
  }

  void addSegment(final int start, final int end, final double distance,
      final double west, final double north, final int intDist) {
    // Only the first call after finishSegment opens a new slot; later calls overwrite the same
    // segment, so the last one before finishSegment wins. Slots hold distance, west, north and
    // intDist in that order.
    if (startNewLine) {
      lineIndex += 2;
      distIndex += 4;
      startNewLine = false;
    }
    addLinePoint(start, 0);
    addLinePoint(end, 1);

    addDistance(distance, 0);
    addDistance(west, 1);
    addDistance(north, 2);
    addDistance(intDist, 3);
  }

  void finishSegment() {
    log.debug("didx = " + distIndex);
    // Needs at least one addSegment before, otherwise distIndex is -4 and this read fails.
    if (distances[distIndex] > maxDistance) {
      maxDistance = distances[distIndex];
    }
    startNewLine = true;
    if (log.isDebugEnabled()) {
      log.debug("line: " + lineCoords[lineIndex] + " to "
          + lineCoords[lineIndex + 1] + "; zz=" + distances[distIndex + 3]
          + "maxDist=; maxDistAll = " + maxDistance
          + distances[distIndex + 0] + "; ww=" + distances[distIndex + 1]
          + "; nw=" + distances[distIndex + 2]);
    }
  }

  private void setBoxValue(final int v, final int offset) {
    if (boxIndex + offset >= boxCoords.length) {
      int[] neu = new int[boxCoords.length + 4 * 16];
      for (int i = 0; i < boxCoords.length; i++) {
        neu[i] = boxCoords[i];
      }
      boxCoords = neu;
    }
    boxCoords[this.boxIndex + offset] = v;
  }

  void addBox(final int minx, final int maxx, final int miny, final int maxy) {
    // Same pattern as addSegment: calls between commitBox calls overwrite one box of minX, maxX,
    // minY, maxY.
    if (startNewBox) {
      boxIndex += 4;
      startNewBox = false;
    }
    if (log.isDebugEnabled()) {
      log.debug("pidx= " + boxIndex + "minX = " + minx + "; maxX = " + maxx
          + "; minY = " + miny + "; maxY = " + maxy);
    }
    setBoxValue(minx, 0);
    setBoxValue(maxx, 1);
    setBoxValue(miny, 2);
    setBoxValue(maxy, 3);
    // The maxima count every call, also values a later addBox overwrites within the same box.
    if (maxx - minx > this.maxBoxWidth) {
      maxBoxWidth = maxx - minx;
    }
    if (maxy - miny > this.maxBoxHeight) {
      maxBoxHeight = maxy - miny;
    }
  }

  void commitBox() {
    // Box numbering is separate from segment numbering, so the box count can differ from
    // getSegmentCount.
    startNewBox = true;
    if (log.isDebugEnabled()) {
      log.debug("point commited: minX=" + boxCoords[boxIndex] + "; maxX="
          + boxCoords[boxIndex + 1] + "; minY=" + boxCoords[boxIndex + 2]
          + "; maxY=" + boxCoords[boxIndex + 3]);
    }
  }

  /**
   * 
   * @return the largest box width
   */
  public int getMaxBoxWidth() {
    return maxBoxWidth;
  }

  /**
   * 
   * @return the largest box height
   */
  public int getMaxBoxHeight() {
    return maxBoxHeight;
  }

  /**
   * 
   * @param s
   *          the box
   * @return the width of box s
   */
  public int getBoxWidth(final int s) {
    return boxCoords[4 * s + 1] - boxCoords[4 * s];
  }

  /**
   * 
   * @param s
   *          the box
   * @return the height of box s
   */
  public int getBoxHeight(final int s) {
    return boxCoords[4 * s + 3] - boxCoords[4 * s + 2];
  }

  /**
   * 
   * @return the largest distance, including the current segment
   */
  public double getMaxDistance() {
    // No segment yet gives 0; otherwise the open segment, not yet folded in by finishSegment, is
    // included.
    if (distIndex < 0) {
      return 0;
    } else {
      return Math.max(maxDistance, distances[distIndex]);
    }
  }

  /**
   * 
   * @param s
   *          the box
   * @return the minimal x of box s
   */
  public int getBoxMinX(final int s) {
    return boxCoords[4 * s];
  }

  /**
   * 
   * @param s
   *          the box
   * @return the minimal y of box s
   */
  public int getBoxMinY(final int s) {
    return boxCoords[4 * s + 2];
  }

  /**
   * 
   * @param s
   *          the box
   * @return the cell size derived from the dimensions of box s
   */
  public int getCellSize(final int s, final int offset) {
    // Half the larger side, at least 3, before snapping: a 10 by 4 box gives 5, a 4 by 2 box gives
    // 3.
    int size = Math.max(3, Math.max(getBoxHeight(s), getBoxWidth(s)) / 2);
    return MidpointSplit.snapToStep(size);
  }

  /**
   * 
   * @return the largest box width or height
   */
  public int getMaxExtent() {
    return Math.max(maxBoxWidth, maxBoxHeight);
  }
}
