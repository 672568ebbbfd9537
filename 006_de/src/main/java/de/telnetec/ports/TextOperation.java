/*
 * Pooled operation that draws a string at an (x, y) position through the renderer's drawText.
 * obtain fills a pooled instance by way of setPosition and setText, copy takes another pooled
 * instance with the same fields, and recycle returns this one to its pool without clearing the
 * text.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 An operation drawing some text.
 */
public final class TextOperation
    extends PortOperation {

  @Override
public final PortOperation copy() {
    return obtain(x, y, text);
  }

  @Override
public final int getType() {
    return 33;
  }

  /**
   * Unlike the other operation pools here, this one is built from the factory alone, without the
   * two numeric arguments.
   */
  private static ObjectPool pool = new ObjectPool(new TextOperationFactory());

  @Override
public final void recycle() {
    pool.release(this);
  }

  @Override
public final void draw(Graphics2D g2, PortRenderer gc) {
    gc.drawText(x, y, text, g2);
  }

  public static TextOperation obtain(double x, double y,
                                   String string) {
    TextOperation op = (TextOperation) pool.acquire();
    op.setPosition(x, y);
    op.setText(string);
    return op;
  }

  public final void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public final void setText(String string) {
    text = string;
  }

  private double x, y;
  private String text;

  @Override
public final void assignFrom(PortOperation cmdo) {
    x = ( (TextOperation) cmdo).x;
    y = ( (TextOperation) cmdo).y;
    text = ( (TextOperation) cmdo).text;
  }
}
