/*
 * Builds two candidate vectors, startA and startB, from two selected lines and a point, and turns
 * the chosen one into a pair of matrices on a TransformElement. updateResult derives the
 * candidates from vecC and vecD, which are taken from the point, and from the two lines.
 * setElements picks a square-root branch through flipped and then reruns updateResult. applyResult
 * orders the candidates by side and calls computeEndpoints, which multiplies a matrix pair built
 * from resultA with a pair built from one of the lines. createOutput must run before updateResult,
 * since it allocates vecC, vecD and pointVec and binds circleI and circleJ.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationLL
		extends TracingAlgorithm
		implements Definable, Paintable, OverlayPaintable {

  /**
   * With 1, setElements swaps lineA and lineB; with -1, computeEndpoints builds its second pair
   * from lineAVec instead of lineBVec.
   */
  public int direction = 1;

  /**
   * When set, updateResult negates ce; setElements sets it from a sign test.
   */
  private boolean flipped;
  private Complex ca = new Complex();
  private Complex cb = new Complex();
  private Complex cc = new Complex();
  private Complex cd = new Complex();
  private Complex ce = new Complex();
  private Complex cf = new Complex();
  private Complex cg = new Complex();
  private Complex ch = new Complex();
  private Complex ci = new Complex();
  private Complex cj = new Complex();
  private Complex ck = new Complex();

  private Vec vecX = new Vec();
  private Vec vecY = new Vec();

  private Vec vecZ = new Vec();

  private Vec vecA2 = new Vec();

  LineElement lineA;
  LineElement lineB;
  Vec lineAVec;
  Vec lineBVec;
  Vec vecC;
  Vec vecD;

  PointElement pointElement;
  Vec pointVec;
  Matrix circle;

  Vec resultA = new Vec();
  Vec resultB = new Vec();

  Vec vecH = new Vec();
  Vec vecI = new Vec();
  Vec vecJ = new Vec();

  Vec vecO = new Vec();

  Vec vecP = new Vec();

  Vec vecQ = new Vec();

  Vec vecR = new Vec();
  Vec vecS = new Vec();

  Vec vecT = new Vec();
  Vec vecU = new Vec();
  Vec vecV = new Vec();
  Vec vecW = new Vec();

  Matrix circleB = new Matrix();

  private Vec tmpVec = new Vec();
  private Matrix tmpCircle = new Matrix();

  Matrix circleC = new Matrix();
  Matrix circleD = new Matrix();
  Matrix circleE = new Matrix();
  Matrix circleF = new Matrix();
  Matrix circleG = new Matrix();
  Matrix circleH = new Matrix();
  /**
   * Bound by createOutput to the output element's first and second matrices, so computeEndpoints
   * writes into the output directly.
   */
  Matrix circleI;
  Matrix circleJ;

  public void updateResult() {
    pointVec.assign(pointElement.coordinates);
    // In Euclidean geometry vecC and vecD are cross products of the point with the two isotropic
    // points; otherwise they come from intersecting the absolute with pointVec.
    if (geometry instanceof Euclidean) {
      Euclidean eGeom = (Euclidean)geometry;
      vecC.cross(pointVec, eGeom.getIsotropicPlus());
      vecD.cross(pointVec, eGeom.getIsotropicMinus());
    }
    else {
      circle.intersect(pointVec, vecC, vecD);
    }
    vecC.normalize();
    vecD.normalize();

    // ce = sqrt(det(p,lB,D)/det(p,lA,D)) and cf = sqrt(det(p,lB,C)/det(p,lA,C)), where C and D are
    // vecC and vecD.
    ca.det(pointVec, lineAVec, vecC);
    cc.det(pointVec, lineAVec, vecD);
    cb.det(pointVec, lineBVec, vecC);
    cd.det(pointVec, lineBVec, vecD);
    ce.assign(cd).divide(cc).sqrt();
    cf.assign(cb).divide(ca).sqrt();

    if (flipped) {
      ce.negate();
    }

    // startA = ce·C + cf·D and startB = ce·C − cf·D; negating ce turns startA into −startB and
    // startB into −startA.
    vecA2.assign(vecC).multiply(ce);
    vecZ.assign(vecD).multiply(cf);
    startA.assign(vecA2).add(vecZ);
    startB.assign(vecA2).subtract(vecZ);

    // The candidate with the larger norm is kept, and the other is rebuilt from it as X =
    // det(p,lB,K)·lA + det(p,lA,K)·lB, where K is the kept candidate, so the result does not rest
    // on a nearly cancelled sum.
    if (startA.norm() < startB.norm()) {
      ci.det(pointVec, lineBVec, startB);
      cj.det(pointVec, lineAVec, startB);
      vecY.assign(lineAVec).multiply(ci);
      vecX.assign(lineBVec).multiply(cj);
      startA.assign(vecY).add(vecX);

    }

    else {
      ci.det(pointVec, lineBVec, startA);
      cj.det(pointVec, lineAVec, startA);
      vecY.assign(lineAVec).multiply(ci);
      vecX.assign(lineBVec).multiply(cj);
      startB.assign(vecY).add(vecX);

    }


    startA.clean(0);
    startB.clean(0);

  }

  /**
   * resultA and resultB hold startA and startB in the order applyResult chose.
   */
  public void refreshAfterChange() {
    tracedA.assign(resultA);
    tracedB.assign(resultB);
  }

  /**
   * Side 0 keeps the order and side 1 swaps it; any other side leaves the results unchanged, yet
   * computeEndpoints still runs.
   */
  public void applyResult() {
    if (side == 0) {
      resultA.assign(startA);
      resultB.assign(startB);
    }
    if (side == 1) {
      resultA.assign(startB);
      resultB.assign(startA);

    }
    computeEndpoints();
  }

  // Matrix of the projective map sending the standard basis to the four given points.
  protected void projectPoints(Vec a, Vec b, Vec c, Vec q, Matrix res) {
    // Adjoints stand in for inverses, leaving a scale factor that normalize resets. With a, b and
    // c as unit vectors the first adjoint is the identity and tmpVec is q. For q = (1,1,1) the
    // diagonal and its adjoint are also the identity, so res ends as the identity.
    tmpCircle.setColumns(a, b, c);
    res.adjointOf(tmpCircle);
    tmpVec.assign(q).transform(res);
    tmpCircle.setDiagonal(tmpVec);
    tmpCircle.adjointOf(tmpCircle);
    res.multiply(tmpCircle);
    res.normalize();
  }

  /**
   * Repeats the mode-5 construction of TrReflection.updateResult, with point in the role of
   * lineVec; the product goes into A and its adjoint into B, and the random vectors make the
   * intermediate points differ per call.
   */
  public void computeFromPoint(Vec point, Matrix A, Matrix B) {
    vecU.randomize();
    vecV.randomize();
    vecH.cross(point, vecU).normalizeMax();
    vecI.cross(point, vecV).normalizeMax();
    vecT.assign(vecH).add(vecI).normalize();

    vecQ.assign(vecI);
    vecP.assign(vecH);

    geometry.orthogonal(point, vecT, vecW);
    geometry.circle(vecT, vecI, circleB);
    circleB.normalize();
    circleB.intersect(vecW, vecJ, vecR);

    vecJ.normalize();
    vecR.normalize();

    vecO.assign(vecR);
    vecS.assign(vecJ);

    projectPoints(vecH, vecI, vecJ, vecO, circleC);
    projectPoints(vecP, vecQ, vecR, vecS, circleD);

    circleD.adjointOf(circleD).transpose();

    A.assign(circleC);
    A.normalize();
    A.multiply(circleD).normalize();

    B.adjointOf(A).normalize();
  }

  /**
   * circleI = circleG·circleE and circleJ = circleH·circleF, pairing the first matrices with each
   * other and the second matrices with each other.
   */
  public void computeEndpoints() {
    computeFromPoint(resultA, circleE, circleF);

    if (direction == -1) {
      computeFromPoint(lineAVec, circleG, circleH);
    }
    else {
      computeFromPoint(lineBVec, circleG, circleH);
    }

    circleI.assign(circleG).multiply(circleE);
    circleJ.assign(circleH).multiply(circleF);

    circleI.normalize();
    circleJ.normalize();
  }

  public void setElements(PGElement[] selected) {
    super.setElements(selected);
    try {
      // If selected[0] is the current lineA, only lineB is taken from selected[1]; otherwise lineA
      // is selected[1] and lineB is selected[0]. On a first call with direction 1, the swap below
      // leaves lineA = selected[0] and lineB = selected[1].
      if (this.selected[0] == lineA) {
        lineB = (LineElement)this.selected[1];
      }
      else {
        lineA = (LineElement)this.selected[1];
        lineB = (LineElement)this.selected[0];
      }
      if (direction == 1) {
        LineElement tmp = lineA;
        lineA = lineB;
        lineB = tmp;
      }

      lineAVec = lineA.coordinates;
      lineBVec = lineB.coordinates;

      circle = geometry.getAbsolute();
      // selected[2] must be a PointElement; any other type throws, and the exception is caught and
      // printed below.
      pointElement = (PointElement)this.selected[2];

      flipped = false;
      if (pointVec == null) {
        createOutput();
      }
      updateResult();

      getType();

      // ca becomes det(R,lA,startA)/det(R,lB,startA)/det(R,lA,lB) with R = Vec.REFERENCE, and the
      // sign of its real part sets flipped. When |re| < 1e-10 (re² < 1e-20), isOpposite decides
      // instead. updateResult then reruns with the chosen branch.
      ca.det(Vec.REFERENCE, lineAVec, startA);
      cb.det(Vec.REFERENCE, lineBVec, startA);
      cc.det(Vec.REFERENCE, lineAVec, lineBVec);
      ca.divide(cb).divide(cc);

      if (ca.re * ca.re < 1e-20) {
        flipped = startA.isOpposite(Vec.REFERENCE);
      }
      else
        flipped = (ca.re < 0);

      updateResult();

      getType();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createOutput() {
    elements = new PGElement[1];
    elements[0] = new TransformElement();

    circleI = ( (AbstractTransform)elements[0]).getFirstMatrix();
    circleJ = ( (AbstractTransform)elements[0]).getSecondMatrix();

    elements[0].algorithm = this;
    vecC = new Vec();
    vecD = new Vec();
    pointVec = new Vec();

    ( (AbstractTransform)elements[0]).fixed2 = (geometry instanceof BasisElement) &&
        ( (BasisElement)geometry).isEuclidean();
    ( (AbstractTransform)elements[0]).hidden2 = (geometry instanceof Hyperbolic);
    ( (AbstractTransform)elements[0]).selected2 = (geometry instanceof Elliptic);

    return elements;
  }

  /**
   * Returns 1 when more than one point, line or segment is selected in total, else 0; two lines
   * give 1 and a single point gives 0.
   */
  public int getPointCount(ElementList el) {
    int i = el.countPoints() + el.countLines() +
        el.countSegments();

    if (i > 1) {
      return 1;
    }
    return 0;
  }

  public void setFromSelection(ElementList el) {
    setElements(new PGElement[] {
                el.getLine(0), el.getLine(1),
                el.getPoint(0)
                });
  }

  /**
   * Only the line count is tested, yet setFromSelection also takes el.getPoint(0) as the third
   * element.
   */
  public boolean acceptsSelection(ElementList el) {
    return el.countLines() == 2;
  }

  private void drawRotationLabel(int x, int y,
      LineElement sa, LineElement sb, 
                                  ViewPort representation, Graphics g) {
    // The caller's font is saved and restored at the end; the label reads "first->second" from the
    // two names, plus a "ROT" tag.
    Font save = g.getFont();
    g.setFont(Fonts.tinyFont);
    g.setColor(representation.renderer.getTextColor());
    g.drawString(sa.name + "->" + sb.name, x - 6, y + 14);
    g.setFont(Fonts.tiny2Font);
    g.setColor(representation.renderer.getColor(.8));
    g.drawString("ROT", x + 10, y + 4);
    g.setFont(save);
  }

  /**
   * paint2 labels selected[0]->selected[1], while paint below labels the reverse order.
   */
  public void paint2(Graphics g, int x, int y, ViewPort representation) {
    g.setColor(representation.renderer.getColor(.8));
    drawRotationLabel(x + 8, y + 10, (LineElement)selected[0],(LineElement)selected[1], representation, g);
  }

  public void paint(Graphics g, int x, int y, ViewPort representation) {
    g.setColor(representation.renderer.getColor(.8));
    drawRotationLabel(x + 8, y + 10, (LineElement)selected[1],(LineElement)selected[0], representation, g);
  }
}
