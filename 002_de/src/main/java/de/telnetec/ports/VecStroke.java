/*
 * Each numeric type is mapped to one renderer call. The vector's parts serve as plain numbers:
 * types 25, 27 and 110 pass xr, yr, xi, yi; types 112 and 113 pass xr, yr, zr. The setter types
 * 103 to 108 and 111 hand over the whole vector. getOne takes a stroke from a static cache and
 * fills its type and vector, and getCopy does the same from this stroke.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Stroke carrying a single, possibly complex, vector. Depending on its type it
 * draws points, lines, segments, rectangles or circles, or sets colors and the
 * origin of the renderer.
 */
public class VecStroke extends AbstractStroke {
  /**
   * Chooses the branch in stroke; an unlisted value is accepted here and fails only when drawn.
   */
  protected int type;

  /**
   * Created once per stroke and refilled through assign on each reuse rather than replaced.
   */
  protected Vec data = new Vec(0, 0, 0);

  private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
    public AbstractStroke create() {
      return new VecStroke();
    }
  }, 5, 2000);

  public static VecStroke getOne(int type, Vec pt) {
    VecStroke ret = (VecStroke) cache.getOne();
    ret.type = type;
    ret.data.assign(pt);
    return ret;
  }

  public static VecStroke getOne(int type, double xr, double yr, double zr) {
    VecStroke ret = (VecStroke) cache.getOne();
    ret.type = type;
    ret.data.assign(xr, yr, zr);
    return ret;
  }

  /**
   * Parts are given in the order xr, xi, yr, yi, zr, zi; getOne(25, 1, 3, 2, 4, 0, 0) makes
   * drawSegment receive 1, 2, 3, 4.
   */
  public static VecStroke getOne(int type, double xr, double xi, double yr, double yi, double zr, double zi) {
    VecStroke ret = (VecStroke) cache.getOne();
    ret.type = type;
    ret.data.assign(xr, xi, yr, yi, zr, zi);
    return ret;
  }

  public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
    switch (type) {
    case 25:
      myRenderer.drawSegment(data.xr, data.yr, data.xi, data.yi, myGraphics);
      break;
    case 27:
      myRenderer.drawRectAbs(data.xr, data.yr, data.xi, data.yi, myGraphics);
      break;
    case 100:
      myRenderer.drawPointStroke(data, myGraphics);
      break;
    case 101:
      myRenderer.drawLineStroke(myGraphics, data, null);
      break;
    case 102:
      myRenderer.drawPointBoxStroke(myGraphics, data);
      break;
    case 103:
      myRenderer.setPolyStrokeColor(data);
      break;
    case 104:
      myRenderer.setTextStrokeColor(data);
      break;
    case 105:
      myRenderer.setPointStrokeColor(data);
      break;
    case 106:
      myRenderer.setPointBorderColor(data);
      break;
    case 107:
      myRenderer.setLineStrokeColor(data);
      break;
    case 108:
      myRenderer.setOrigin(data);
      break;
    case 109:
      myRenderer.drawPointStroke(data.xr, data.yr, myGraphics);
      break;
    case 110:
      myRenderer.fillRectAbs(data.xr, data.yr, data.xi, data.yi, myGraphics);
      break;
    case 111:
      myRenderer.setLineBorderColor(data);
      break;
    case 112:
      myRenderer.drawEuclideanCircle(data.xr, data.yr, data.zr, myGraphics);
      break;
    case 113:
      myRenderer.fillEuclideanCircle(data.xr, data.yr, data.zr, myGraphics);
      break;
    default:
      // Types not listed above reach this branch.
      throw new IllegalStateException("Programming error; unknown type");
    }
  }

  public AbstractStroke getCopy() {
    return getOne(type, data);
  }

  public int getType() {
    return type;
  }

  public void assign(AbstractStroke other) {
    VecStroke vecStroke = (VecStroke) other;
    this.type = vecStroke.type;
    this.data.assign(vecStroke.data);
  }

  /**
   * Returns to VecStroke's own cache; subclasses with their own cache override this.
   */
  public void returnToCache() {
    cache.add(this);
  }

  public void setVec(Vec pt) {
    data.assign(pt);
  }

  public void setVec(double xr, double yr, double zr) {
    data.assign(xr, yr, zr);
  }

  public void setVec(double xr, double xi, double yr, double yi, double zr, double zi) {
    data.assign(xr, xi, yr, yi, zr, zi);
  }

  public String toString() {
    return "VecStroke[" + type + "," + data + "]";
  }

}
