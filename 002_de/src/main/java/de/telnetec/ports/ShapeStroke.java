/*
 * Pooled stroke wrapping an AWT Shape that, depending on its type code, draws, fills or clips it
 * through the Renderer; getOne sets type, shape and mode on an instance taken from the
 * StrokeCache.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.awt.Shape;

public class ShapeStroke extends AbstractStroke {
  /**
   * Codes 41 draw, 42 fill and 43 clip; any other value makes stroke do nothing.
   */
  int type;

  Shape shape;
  /**
   * Used only by clipShape; getOne without a mode and the one-argument setParams both set it to 1.
   */
  int mode;

  public Shape getShape() {
    return shape;
  }

  public void setShape(Shape shape) {
    this.shape = shape;
  }

  public int getType() {
    return type;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  private final static StrokeCache cache=
      new StrokeCache(
          new StrokeFactory(){
            public AbstractStroke create(){
              ShapeStroke ps=new ShapeStroke();
              ps.setShape(null);
              ps.setMode(1);
              return ps;
            }
          }
      );


  /**
   * The shape reference stays set after return; getOne replaces it before the instance is handed
   * out again.
   */
  public void returnToCache(){
    cache.add(this);
  }

  public void stroke(
      Graphics2D myGraphics,
      Renderer  myRenderer){
    if (type == 41) myRenderer.drawShape(shape, myGraphics);
    if (type == 42) myRenderer.fillShape(shape, myGraphics);
    if (type == 43) myRenderer.clipShape(shape, myGraphics, mode);
  }


  public static ShapeStroke getOne(int type, Shape sh, int mode){
    ShapeStroke ss = (ShapeStroke)cache.getOne();
    ss.setParams(sh);
    ss.type = type;
    ss.mode = mode;
    return ss;
  }
  public static ShapeStroke getOne(int type, Shape sh){
    return getOne(type, sh, 1);
  }
  public void setParams(Shape sh){
    shape = sh;
    mode = 1;
  }

  public void setParams(Shape sh, int m){
    shape = sh;
    mode = m;
  }

  public AbstractStroke getCopy(){
    return getOne(type, shape, mode);
  }
  public void assign(AbstractStroke other){
    ShapeStroke o=(ShapeStroke)other;
    type = o.type;
    setParams(o.shape, o.mode);
  }
}
