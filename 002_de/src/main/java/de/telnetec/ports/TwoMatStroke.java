/*
 * Pooled stroke holding two matrices. Depending on its type, it either applies them to the
 * renderer's transformation (400) or sets that transformation from them (401). Instances come from
 * a static cache through getOne, which assigns the type and both matrices into the stroke's own
 * Mat fields. returnToCache hands the stroke back for reuse.
 */
package de.telnetec.ports;

import de.telnetec.math.Mat;

import java.awt.Graphics2D;

public class TwoMatStroke extends AbstractStroke {

  private int type;

  private Mat mat1 = new Mat();

  private Mat mat2 = new Mat();

  private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
    public AbstractStroke create() {
      return new TwoMatStroke();
    }
  });

  public static TwoMatStroke getOne(int type, Mat m1, Mat m2) {
    TwoMatStroke ret = (TwoMatStroke) cache.getOne();
    ret.type = type;
    ret.setBas(m1, m2);
    return ret;
  }

  public int getType() {
    return type;
  }

  public void setBas(Mat m1, Mat m2) {
    mat1.assign(m1);
    mat2.assign(m2);
  }

  public void returnToCache() {
    cache.add(this);
  }

  public AbstractStroke getCopy() {
    return getOne(type, mat1, mat2);
  }

  public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
    switch (type) {
    case 400:
      myRenderer.applyTransformation(mat1, mat2);
      break;
    case 401:
      myRenderer.setTransformation(mat1, mat2);
      break;
    default:
      // Any type other than 400 or 401 fails only when the stroke is drawn, not when it is
      // created.
      throw new IllegalStateException("programming error, unknown type");
    }
  }

  public void assign(AbstractStroke other) {
    type = ((TwoMatStroke) other).type;
    mat1.assign(((TwoMatStroke) other).mat1);
    mat2.assign(((TwoMatStroke) other).mat2);
  }
}
