/*
 * Derives a transform from up to four point positions and publishes it, with its inverse, in a
 * single WrapperElement output. setElements binds the points to the inputs' own position objects.
 * updateResult first fills in the points that were not supplied. It then builds one matrix from
 * the four points and another from four values supplied by parent, and combines them into the
 * output's transform. When the last input is a WrapperElement, the missing points are computed on
 * copies registered with that element and reported back through updatePoint. createOutput must run
 * before updateResult, because the transform fields alias the output's matrices.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.WrapperElement;
import de.telnetec.math.Circle;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class Basis extends AbstractAlgorithm implements Paintable {
  Circle transform;
  Circle inverseTransform;
  Vec basePoint;
  Vec pointB;
  Vec pointC;
  Vec pointD;
  public boolean flag;
  public int pointCount = 0;
  public WrapperElement ownerElement;
  public boolean reversed;
  Circle firstMatrix = new Circle();
  Circle secondMatrix = new Circle();

  /**
   * Scratch objects reused by every update; each is set before it is read, so nothing carries over
   * from one call to the next.
   */
  private Vec scratchPoint = new Vec();
  private Vec deltaA = new Vec();
  private Vec tangentTerm = new Vec();
  private Vec deltaB = new Vec();
  private Vec tmpVecA = new Vec();
  private Vec normal = new Vec();
  private Vec tangent = new Vec();
  private Vec tmpVecB = new Vec();
  private Circle tmpMatrix = new Circle();

  /**
   * Multiplies the matrix built from v1 to v3 into mat, whose earlier contents are kept, maps v4
   * through the result to get a translation, folds that in as tmpMatrix times itself, and leaves
   * mat inverted.
   */
  protected void computeTransform(Vec v1, Vec v2, Vec v3, Vec v4, Circle mat) {
    tmpMatrix.setFromPoints(v1, v2, v3);
    mat.multiplyBy(tmpMatrix);
    this.tmpVecA.set(v4).transform(mat);
    this.tmpMatrix.setTranslation(this.tmpVecA);
    this.tmpMatrix.multiplyBy(this.tmpMatrix);
    mat.concat(this.tmpMatrix);
    mat.invert();
  }

  public void updateResult() {
    if (!reversed)
      computeStatic();
    else
      computeMoving();

    // The first matrix uses the points just completed, so the compute step above must come first;
    // the second uses parent's four values in their place.
    computeTransform(basePoint, pointB, pointC, pointD, firstMatrix);
    computeTransform(parent.getChildArray(), parent.getKind(), parent.getCount(), parent.getTypeName(), secondMatrix);
    secondMatrix.multiplyBy(secondMatrix).normalize();
    // transform becomes the inverse of (inverse of firstMatrix concatenated with secondMatrix).
    transform.set(firstMatrix);
    transform.invert();
    transform.concat(secondMatrix).invert();
    // The owner receives the matrix as it stands now, and transform is then inverted once more, so
    // the output holds the inverse of what the owner got.
    if (reversed) {
      ownerElement.setTransform(transform);
      transform.invert();
    }
    this.inverseTransform.set(transform);
    this.inverseTransform.normalize().invert();
    ((WrapperElement)output[0]).applyResult();
  }

  /**
   * Same constructions as computeStatic, but the work is done on copies first passed to
   * ownerElement.registerPoint, and each derived point is reported with updatePoint.
   */
  private void computeMoving() {
    if (pointCount == 1) {
      this.scratchPoint.set(this.basePoint);
      ownerElement.registerPoint(this.scratchPoint);
      this.deltaA.set(this.scratchPoint).normalize();
      this.deltaA.x += 1.0;
      this.deltaB.set(this.scratchPoint).normalize();
      this.deltaB.z -= 1.0;
      this.normal.set(this.scratchPoint).normalize();
      this.tangent.set(this.deltaA).normalize();
      this.tmpVecB.set(this.deltaB).normalize();
      this.tangentTerm
          .set(this.tangent).add(this.tmpVecB).subtract(this.normal);
      this.pointB.set(this.deltaA);
      this.pointC.set(this.tangentTerm);
      this.pointD.set(this.deltaB);
      ownerElement.updatePoint(this.pointB);
      ownerElement.updatePoint(this.pointC);
      ownerElement.updatePoint(this.pointD);
    }
    if (pointCount == 2) {
      this.scratchPoint.set(this.basePoint);
      this.deltaA.set(this.pointB);
      ownerElement.registerPoint(this.scratchPoint);
      ownerElement.registerPoint(this.deltaA);
      this.tangent.set(this.deltaA).normalize();
      this.normal.set(this.scratchPoint).normalize().subtract(this.tangent)
          .scale(-1.0);
      this.deltaB.x = this.normal.z;
      this.deltaB.y = this.normal.w;
      this.deltaB.z = -this.normal.x;
      this.deltaB.w = -this.normal.y;
      this.deltaB.u = 0.0;
      this.deltaB.v = 0.0;
      this.normal.set(this.scratchPoint).normalize();
      this.deltaB.add(this.normal);
      this.tangent.set(this.deltaA).normalize();
      this.tmpVecB.set(this.deltaB).normalize();
      this.tangentTerm
          .set(this.tangent).add(this.tmpVecB).subtract(this.normal);
      this.pointC.set(this.tangentTerm);
      this.pointD.set(this.deltaB);
      ownerElement.updatePoint(this.pointC);
      ownerElement.updatePoint(this.pointD);
    }
    if (pointCount == 3) {
      this.scratchPoint.set(this.basePoint);
      this.deltaA.set(this.pointB);
      this.deltaB.set(this.pointD);
      ownerElement.registerPoint(this.scratchPoint);
      ownerElement.registerPoint(this.deltaA);
      ownerElement.registerPoint(this.deltaB);
      this.normal.set(this.scratchPoint).normalize();
      this.tangent.set(this.deltaA).normalize();
      this.tmpVecB.set(this.deltaB).normalize();
      this.tangentTerm
          .set(this.tangent).add(this.tmpVecB).subtract(this.normal);
      this.pointC.set(this.tangentTerm);
      ownerElement.updatePoint(this.pointC);
    }
  }

  /**
   * Fills the missing points in place; with any count other than 1, 2 or 3 nothing is computed.
   */
  private void computeStatic() {
    // One point A: B is A' plus 1 in x and D is A' minus 1 in z, where a prime means normalized,
    // and C = B' + D' − A' completes the parallelogram opposite A.
    if (pointCount == 1) {
      this.pointB.set(this.basePoint).normalize();
      this.pointB.x += 1.0;
      this.pointD.set(this.basePoint).normalize();
      this.pointD.z -= 1.0;
      this.normal.set(this.basePoint).normalize();
      this.tangent.set(this.pointB).normalize();
      this.tmpVecB.set(this.pointD).normalize();
      this.pointC.set(this.tangent).add(this.tmpVecB).subtract(this.normal);
    }
    // Two points: D is A' plus the difference B' − A' turned a quarter turn, mapping (x, y, z, w)
    // to (z, w, −x, −y) with u and v zeroed; a difference of 1 in x alone gives an offset of −1 in
    // z.
    if (pointCount == 2) {
      this.tangent.set(this.pointB).normalize();
      this.normal.set(this.basePoint).normalize().subtract(this.tangent)
          .scale(-1.0);
      this.pointD.x = this.normal.z;
      this.pointD.y = this.normal.w;
      this.pointD.z = -this.normal.x;
      this.pointD.w = -this.normal.y;
      this.pointD.u = 0.0;
      this.pointD.v = 0.0;
      this.normal.set(this.basePoint).normalize();
      this.pointD.add(this.normal);
      this.tangent.set(this.pointB).normalize();
      this.tmpVecB.set(this.pointD).normalize();
      this.pointC.set(this.tangent).add(this.tmpVecB).subtract(this.normal);
    }
    // Three points: only C is derived, by the same B' + D' − A' rule.
    if (pointCount == 3) {
      this.normal.set(this.basePoint).normalize();
      this.tangent.set(this.pointB).normalize();
      this.tmpVecB.set(this.pointD).normalize();
      this.pointC.set(this.tangent).add(this.tmpVecB).subtract(this.normal);
    }
  }

  /**
   * pointCount is the number of inputs less a trailing WrapperElement, which becomes ownerElement
   * and switches on reversed mode.
   */
  public void setElements(PGElement[] targets) {
    for (int i = 0; i < targets.length; i++) {
      PGElement ele = targets[i];
      System.out.println("element = " + ele);
    }
    super.setElements(targets);
    this.pointCount = targets.length;
    if ((this.pointCount > 0)
        && ((targets[(this.pointCount - 1)] instanceof WrapperElement))) {
      this.reversed = true;
      this.pointCount -= 1;
      this.ownerElement = (WrapperElement)input[pointCount];
    }

    // Fresh vectors stand for points not supplied; supplied ones are replaced below by the input
    // points' own position objects, so writes to them move those points.
    this.basePoint = new Vec();
    this.pointB = new Vec();
    this.pointC = new Vec();
    this.pointD = new Vec();

    if (pointCount > 0) {
      this.basePoint = ((PointElement)input[0]).position;
    }
    if (pointCount > 1) {
      this.pointB = ((PointElement)input[1]).position;
    }
    // Three points fill base, B and D, leaving C to be derived: inputs P, Q, R give base P, B Q, D
    // R. Four or more fill all four in order.
    if (pointCount == 3) {
      this.pointD = ((PointElement)input[2]).position;
    }
    if (pointCount > 3) {
      this.pointC = ((PointElement)input[2]).position;
      this.pointD = ((PointElement)input[3]).position;
    }
  }

  public PGElement[] createOutput() {

    output = new PGElement[] { new WrapperElement() };
    this.transform = ((WrapperElement)output[0]).transform;
    this.inverseTransform = ((WrapperElement)output[0]).inverseTransform;
    output[0].algorithm = this;
    return output;
  }

  private void drawPoint(int x, int y, PointElement p, ViewPort view, Graphics g2d)
  {
    // Marker radius comes from the style, defaults to 2 and is capped at 4; the stroke width is at
    // least 0.1, and the caller's font is restored at the end.
    if (p==null) return;
    Font fto=g2d.getFont();
    int r=2;
    if (p.style!=null) r=p.style.radius;
    if (r>4) r=4;
    int r2=r*2;
    int xx=x-r;
    int yy=y-r;
    g2d.setColor(p.fillColorFor(view.getDrawer()));
    g2d.fillOval(xx,yy,r2,r2);
    g2d.setColor(view.renderer.strokeColor(Math.max(p.style!=null ? p.style.getLineWidth() : 0.1,0.1)));
    g2d.drawOval(xx,yy,r2,r2);
    g2d.setFont(Fonts.tinyFont);
    g2d.setColor(view.renderer.textColor());
    g2d.drawString(p.name,x-6,y+14);
    g2d.setFont(fto);
  }

  private void drawFrame(int ii, int jj, ViewPort view, Graphics g2d)
  {
    g2d.setColor(view.renderer.alphaColor(0.5));
    g2d.setColor(Color.yellow);
    g2d.drawRect(ii+1,jj+1,48,28);
    g2d.drawRect(ii,jj,50,30);
  }


  /**
   * Markers sit 11 pixels apart from x offset 8 inside the 50 by 30 badge, one per counted input
   * up to four; the frame shows only when flag is set.
   */
  public void paint2(Graphics g, int ii, int jj, ViewPort view) {
    g.setColor(view.renderer.alphaColor(0.8));
    if (getFlag())
      drawFrame(ii, jj, view, g);
    if (pointCount >= 1)
      drawPoint(ii + 8, jj + 10, (PointElement)input[0], view, g);
    if (pointCount >= 2)
      drawPoint(ii + 19, jj + 10, (PointElement)input[1], view, g);
    if (pointCount >= 3)
      drawPoint(ii + 30, jj + 10, (PointElement)input[2], view, g);
    if (pointCount >= 4)
      drawPoint(ii + 41, jj + 10, (PointElement)input[3], view, g);
  }

  public boolean getFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }
}
