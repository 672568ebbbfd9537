package de.telnetec.math;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.MetricGeometry;

public final class ConicBuilder {
  private static Vec pointA1 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointA2 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointA3 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointA4 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointB1 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointB2 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointB3 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec pointB4 = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpI = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpJ = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpK = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpL = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpM = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpN = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpO = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpP = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpQ = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpR = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec tmpS = new Vec(0.0D, 0.0D, 0.0D);

  private static Conic scratchConic = new Conic();

  private static Conic scratchConic2 = new Conic();

  /**
   * Modes 1 and 2 make buildConic use the two circle points as the third and fourth point. Mode 3
   * derives the fourth point from the first three, and modes 4 and 6 use all four points as
   * stored.
   */
  private static int mode;

  private static Geometry metric = Geometry.DEFAULT;

  private static Conic result;

  private static Conic resultInverse;

  private static Conic conicA = new Conic();

  private static Conic conicB = new Conic();

  private static Vec pointZ = new Vec(0.0D, 0.0D, 1.0D);

  private static Vec pointYZ = new Vec(0.0D, 1.0D, 1.0D);

  private static Vec pointXZ = new Vec(1.0D, 0.0D, 1.0D);

  private static Vec pointXYZ = new Vec(1.0D, 1.0D, 1.0D);

  static {
    new Vec(0.0D, 0.0D, 0.0D);
  }

  private static Vec auxF = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec auxG = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec auxH = new Vec(0.0D, 0.0D, 0.0D);

  private static Vec auxI = new Vec(0.0D, 0.0D, 0.0D);

  // Fills out with the matrix of the four points; in modes 1 and 2 the third and
  // fourth point are first replaced by the two circle points.
  private static void buildConic(Vec pi1, Vec pi2, Vec pi3, Vec pi4, Conic out) {
    // The circle points are written into pi3 and pi4 themselves, so in these modes the static
    // pointA3, pointB3, pointA4 and pointB4 fields are overwritten.
    if (mode == 2 || mode == 1) {
      pi3.setComplex(0.0D, 1.0D, 1.0D, 0.0D, 0.0D, 0.0D);
      pi4.setComplex(0.0D, -1.0D, 1.0D, 0.0D, 0.0D, 0.0D);
    }
    // The fourth point is the intersection of two lines built with the metric matrix. metric is
    // cast to MetricGeometry, which throws ClassCastException for any other geometry.
    if (mode == 3) {
      tmpO.assign(pi1).normalize();
      tmpP.assign(pi2).normalize();
      tmpQ.assign(pi3).normalize();
      tmpR.assignCross(tmpO, tmpP).mapBy(
          ((MetricGeometry) metric).metricMatrix()).crossWith(tmpQ);
      tmpS.assignCross(tmpO, tmpQ).mapBy(
          ((MetricGeometry) metric).metricMatrix()).crossWith(tmpP);
      pi4.assign(tmpR).crossWith(tmpS);
    }
    // Inverts the matrix whose columns are the first three points, turns the coordinates of the
    // fourth point in that basis into a diagonal matrix, and multiplies that diagonal's inverse
    // into out.
    scratchConic.setColumns(pi1, pi2, pi3);
    out.assignInverse(scratchConic);
    tmpN.assign(pi4).transform(out);
    scratchConic.setDiagonal(tmpN);
    scratchConic.assignInverse(scratchConic);
    out.multiply(scratchConic);
    out.normalize();
  }

  private static void solveAll() {
    // A1 = p1 and B1 = p2 come from fromEndpoints, and the second pair becomes p2 and 2·p2 − p1.
    // With p1 = (0,0,1) and p2 = (1,0,1), B2 = (1,0,1) + (1,0,1) − (0,0,1) = (2,0,1).
    if (mode == 1) {
      pointA2.assign(pointB1);
      pointB2.assign(pointB1).add(pointB1).subtract(pointA1);
    }
    buildConic(pointA1, pointA2, pointA3, pointA4, conicA);
    buildConic(pointB1, pointB2, pointB3, pointB4, conicB);
    conicB.assignInverse(conicB).transpose();
    result.assign(conicA);
    result.normalize();
    result.multiply(conicB).normalize();
    resultInverse.assignInverse(result).normalize();
  }

  public static Conic fromEndpoints(Vec p1, Vec p2) {
    result = new Conic();
    resultInverse = new Conic();
    pointA1.assign(p1).normalize();
    pointB1.assign(p2).normalize();
    mode = 1;
    solveAll();
    return result;
  }

  public static Conic fromFourPoints(Vec p1, Vec p2, Vec p3, Vec p4) {
    result = new Conic();
    resultInverse = new Conic();
    pointA1.assign(p1);
    pointB1.assign(p2);
    pointA2.assign(p3);
    pointB2.assign(p4);
    mode = 2;
    solveAll();
    return result;
  }

  public static Conic fromSixPoints(Vec p1, Vec p2, Vec p3, Vec p4, Vec p5, Vec p6) {
    result = new Conic();
    resultInverse = new Conic();
    pointA1.assign(p1);
    pointB1.assign(p2);
    pointA2.assign(p3);
    pointB2.assign(p4);
    pointA3.assign(p5);
    pointB3.assign(p6);
    mode = 3;
    solveAll();
    return result;
  }

  public static Conic fromEightPoints(Vec p1, Vec p2, Vec p3, Vec p4, Vec p5, Vec p6, Vec p7, Vec p8) {
    result = new Conic();
    resultInverse = new Conic();
    pointA1.assign(p1);
    pointB1.assign(p2);
    pointA2.assign(p3);
    pointB2.assign(p4);
    pointA3.assign(p5);
    pointB3.assign(p6);
    pointA4.assign(p7);
    pointB4.assign(p8);
    mode = 4;
    solveAll();
    return result;
  }

  public static Conic fromPoint(Vec p) {
    result = new Conic();
    resultInverse = new Conic();
    tmpI.randomize();
    tmpJ.randomize();
    pointA1.assignCross(p, tmpI).normalize();
    pointA2.assignCross(p, tmpJ).normalize();
    tmpL.assign(pointA1).add(pointA2).scaleToUnit();
    // The first two pairs repeat the same points on both sides, while the fourth pair swaps the
    // two intersection points found below (A4 = B3, B4 = A3).
    pointB2.assign(pointA2);
    pointB1.assign(pointA1);
    metric.deriveLine(p, tmpL, tmpM);
    metric.makeConic(tmpL, pointA2, scratchConic2);
    scratchConic2.normalize();
    scratchConic2.intersectLine(tmpM, pointA3, pointB3);
    pointA3.scaleToUnit();
    pointB3.scaleToUnit();
    pointA4.assign(pointB3);
    pointB4.assign(pointA3);
    mode = 6;
    solveAll();
    return result;
  }

  public static Conic fromCenter(Vec kugelZentrum) {
    result = new Conic();
    resultInverse = new Conic();
    // Two random vectors crossed with kugelZentrum are intersected with the conic from makeConic.
    // Each pair of intersection points is then swapped between A and B: A2 = B1 with B2 = A1, and
    // A4 = B3 with B4 = A3.
    tmpI.randomize().crossWith(kugelZentrum);
    tmpJ.randomize().crossWith(kugelZentrum);
    tmpK.randomize();
    metric.makeConic(kugelZentrum, tmpK, scratchConic2);
    scratchConic2.intersectLine(tmpI, pointA1, pointB1);
    scratchConic2.intersectLine(tmpJ, pointA3, pointB3);
    pointA1.scaleToUnit();
    pointB1.scaleToUnit();
    pointA3.scaleToUnit();
    pointB3.scaleToUnit();
    pointA2.assign(pointB1);
    pointB2.assign(pointA1);
    pointA4.assign(pointB3);
    pointB4.assign(pointA3);
    mode = 6;
    solveAll();
    return result;
  }

  /**
   * Pairs the unit square corners (0,0), (1,0), (1,1) and (0,1) with the normalized vertex, the
   * vertex one unit along x, the corner completing the square, and the vertex one unit along y.
   */
  public static Conic fromVertex(Vec vertex) {
    auxF.assign(vertex).normalize();
    auxF.xRe = auxF.xRe + 1.0D;
    auxH.assign(vertex).normalize();
    auxH.yRe = auxH.yRe + 1.0D;
    tmpO.assign(vertex).normalize();
    tmpP.assign(auxF).normalize();
    auxI.assign(auxH).normalize();
    auxG.assign(tmpP).add(auxI).subtract(tmpO);
    return fromEightPoints(pointZ, vertex, pointXZ, auxF, pointXYZ, auxG, pointYZ, auxH);
  }

  /**
   * Pairs the unit square with point, line, their parallelogram corner, and point plus (line −
   * point) turned 90°. With normalized point (0,0,1) and line (2,0,1), this gives tmpO = (2,0,0),
   * auxH = (0,2,1) and auxG = (2,2,1).
   */
  public static Conic fromPointAndLine(Vec point, Vec line) {
    tmpP.assign(line).normalize();
    tmpO.assign(point).normalize().subtract(tmpP).scale(-1.0D);
    auxH.xRe = -tmpO.yRe;
    auxH.xIm = -tmpO.yIm;
    auxH.yRe = tmpO.xRe;
    auxH.yIm = tmpO.xIm;
    auxH.zRe = 0.0D;
    auxH.zIm = 0.0D;
    tmpO.assign(point).normalize();
    auxH.add(tmpO);
    tmpP.assign(line).normalize();
    auxI.assign(auxH).normalize();
    auxG.assign(tmpP).add(auxI).subtract(tmpO);
    return fromEightPoints(pointZ, point, pointXZ, line, pointXYZ, auxG, pointYZ, auxH);
  }

  /**
   * Completes a parallelogram: the extra point p2 + p3 − p1 pairs with (1,1), while p1, p2 and p3
   * pair with (0,0), (1,0) and (0,1). For (0,0,1), (2,0,1) and (0,3,1), the extra point is
   * (2,3,1).
   */
  public static Conic fromThreePoints(Vec p1, Vec p2, Vec p3) {
    tmpO.assign(p1).normalize();
    tmpP.assign(p2).normalize();
    auxI.assign(p3).normalize();
    auxG.assign(tmpP).add(auxI).subtract(tmpO);
    return fromEightPoints(pointZ, p1, pointXZ, p2, pointXYZ, auxG, pointYZ, p3);
  }

  public static Conic fromPointQuad(Vec p1, Vec p2, Vec p3, Vec p4) {
    return fromEightPoints(pointZ, p1, pointXZ, p2, pointXYZ, p3, pointYZ, p4);
  }
}
