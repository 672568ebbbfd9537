/*
 * Composes two parent maps into one output map, with a mode chosen from the parents' flags. In
 * matrix mode the output is a PGMatrix whose matrix and inverse matrix are recomputed on each
 * recalc as products of the parents' matrices. It also gets each similarity, affine or isometry
 * flag that both parents have. In moebius mode the output is an AffineMap whose two coefficient
 * matrices are combined from the parents' coefficients, with a sign set by the first map's
 * orientation. updateMode sets the mode in both setParents and canDefine, and createOutputs builds
 * the output that matches the mode.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AffineMap;
import de.telnetec.geometry.PGCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMap;
import de.telnetec.geometry.PGMatrix;
import de.telnetec.geometry.Selection;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrCompose extends AlgorithmBase implements Definable, Drawable, InverseDrawable {
  /**
   * The composed matrices are taken from the output in createOutputs and written in recalc.
   */
  private ComplexMatrix composed,composedInverse,matrixA,inverseA,matrixB,inverseB;
  private ComplexMatrix composedCoeff2,composedCoeff1,coeffA1,coeffA2,coeffB1,coeffB2;
  private PGCurve ta,tb;
  private boolean moebiusMode=false;
  /**
   * Scratch for the cross term of each coefficient product.
   */
  private ComplexMatrix temp=new ComplexMatrix();

  @Override
  public final void recalc() {
    if (!moebiusMode) {
      matrixA=ta.getMatrix();
      matrixB=tb.getMatrix();
    	  inverseA=ta.getInverseMatrix();
    	  inverseB=tb.getInverseMatrix();
      composed.assign(matrixA).multiply(matrixB);
      composedInverse.assign(inverseA).multiply(inverseB);
    }
    if (moebiusMode) {
      coeffA1=ta.getFirstCoefficients();
      coeffA2=ta.getSecondCoefficients();
      coeffB1=tb.getFirstCoefficients();
      coeffB2=tb.getSecondCoefficients();
      int orientationA=ta.getOrientation();
      int orientationB=tb.getOrientation();
      // With o the orientation of map A, coeff1 = B2·A2·(−o) + B1·A1 and coeff2 = B2·A1·o + B1·A2;
      // for example o=1 gives B1·A1 − B2·A2. The output orientation is the product of both
      // orientations, so two −1 maps give +1.
      temp.assign(coeffB1).multiply(coeffA1);
      composedCoeff1.assign(coeffB2).multiply(coeffA2).scale((double) -orientationA).add(temp);
      temp.assign(coeffB1).multiply(coeffA2);
      composedCoeff2.assign(coeffB2).multiply(coeffA1).scale((double) orientationA).add(temp);
      ((AffineMap)outputs[0]).initMatrices();
      ((AffineMap)outputs[0]).orientation = orientationA*orientationB;
    }
  }

  @Override
  public final void setParents(PGElement[] elements) {
    // Parents are copied, not passed to the superclass. A failed cast is printed and stops the
    // update at that point.
    this.parents = elements.clone();
    try {
      ta = (PGCurve)this.parents[0]; 
      tb = (PGCurve)this.parents[1];
      updateMode(ta, tb);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    if (!moebiusMode) {
      outputs = new PGElement[1];
      outputs[0]=new PGMatrix(geom);
      composed=((PGCurve)outputs[0]).getMatrix();
      composedInverse=((PGCurve)outputs[0]).getInverseMatrix();
      outputs[0].algorithm=this;
      // Each flag is set only when both parents carry it; otherwise it keeps PGMatrix's default.
      if (((PGCurve)this.parents[1]).similarity && ((PGCurve)this.parents[0]).similarity) {
           ((PGCurve)outputs[0]).similarity = true;
      }
      if (((PGCurve)this.parents[1]).affine && ((PGCurve)this.parents[0]).affine) {
           ((PGCurve)outputs[0]).affine = true;
      }
      if (((PGCurve)this.parents[1]).isometry && ((PGCurve)this.parents[0]).isometry) {
           ((PGCurve)outputs[0]).isometry = true;
      }
    }
    // The moebius output is marked moebius, so a later composition that takes it as a parent can
    // choose moebius mode.
    if (moebiusMode) {
      outputs = new PGElement[1];
      outputs[0] = new AffineMap(geom);
      composedCoeff1 = ((AffineMap)outputs[0]).getFirstCoefficients();
      composedCoeff2 = ((AffineMap)outputs[0]).getSecondCoefficients();
      ((PGCurve)outputs[0]).moebius = true;
    	outputs[0].algorithm=this;
    }
    return outputs;
  }

  @Override
  public final void defineFrom(Selection q) {
    setParents(new PGElement[]{q.getMap(0),q.getMap(1)});
  }

  @Override
  public final boolean canDefine(Selection q) {
    if (q.mapCount()!=2) {
      return false;
    }
    // Besides answering, this sets moebiusMode for the selected pair.
    return updateMode((PGCurve)q.getMap(0),(PGCurve)q.getMap(1));
  }

  private boolean updateMode(PGCurve t1, PGCurve t2) {
    // Two non-moebius maps give matrix mode. If either map is moebius, both must be moebius or
    // similarity: moebius with a similarity gives moebius mode, while moebius with a plain affine
    // map is refused.
    if (!t1.moebius && !t2.moebius) { moebiusMode=false; return true;}
    if ((t1.moebius || t1.similarity) && 
        (t2.moebius || t2.similarity)) {
    	 moebiusMode=true;
    	 return true;
    }
    return false;
  }

  @Override
  public final int selectionState(Selection q) {
    if (q.pointCount()>=2) {
      return 0;
    }
    // Fewer than two points give pointCount()+1, so 0 points give 1 and 1 gives 2; two or more
    // give 0.
    return q.pointCount()+1;
  }

  private static void drawName(int x, int y, PGMap map, ViewPort port, Graphics g) {
    Font f=g.getFont();
    g.setFont(FormulaJsonReader.NAME_FONT);
    g.setColor(port.background.blackColor);
    // The name is drawn 6 pixels left of and 14 below the anchor.
    g.drawString(map.name, x-6, y+14);
    g.setFont(f);
  }

  @Override
  public final void draw(Graphics g, int wpx, int wpy, ViewPort port) {
    g.setColor(port.background.mixSelection(0.8));
    Font f=g.getFont();
    g.setFont(FormulaJsonReader.TITLE_FONT);
    g.drawString("COMP",wpx+4,wpy+15);
    g.setFont(f);
    drawName(wpx+10, wpy+10, (PGMap)parents[0], port, g);
    drawName(wpx+30, wpy+10, (PGMap)parents[1], port, g);
  }

  @Override
  public final void drawInverse(Graphics g, int wpx, int wpy, ViewPort port) {
    g.setColor(port.background.mixSelection(0.8));
    Font f=g.getFont();
    g.setFont(FormulaJsonReader.TITLE_FONT);
    // Shows the reversed title; both map names are placed as in draw.
    g.drawString("PMOC",wpx+4,wpy+15);
    g.setFont(f);
    drawName(wpx+10, wpy+10, (PGMap)parents[0], port, g);
    drawName(wpx+30, wpy+10, (PGMap)parents[1], port, g);
  }
}
