/*
 * Base for algorithms whose single output is a canvas that shows a picture drawn by the subclass.
 * Each recalculation paints into a fresh off-screen image sized from getWidth and getHeight, then
 * copies it onto the canvas surface. createOutputs must run first because it creates the canvas.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CanvasElement;
import de.telnetec.geometry.DrawTarget;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.RenderHints;
import de.telnetec.ports.AlgorithmPort;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

public abstract class ImageAlgorithm extends Algorithm {

  DrawTarget canvas;

  public abstract int getHeight();

  public abstract int getWidth();

  public abstract void paint(Graphics2D g);

  @Override
  public final void recalculate() {

    // Width+1 by height+1 pixels, so coordinates 0..getWidth() and 0..getHeight() all fit; the
    // premultiplied ARGB type keeps transparency.
    BufferedImage bim = GraphicsEnvironment.getLocalGraphicsEnvironment().
        getDefaultScreenDevice().getDefaultConfiguration().
        createCompatibleImage(getWidth() + 1, getHeight() + 1,
        BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g = (Graphics2D) bim.getGraphics();
    try {
      paint(g);
    } finally {
      // The graphics context is released even when paint throws.
      g.dispose();
    }

    // Clearing first keeps the previous picture from showing through transparent parts of the new
    // one.
    canvas.surface.clear();
    canvas.surface.drawImage(canvas.bounds, bim, RenderHints.DEFAULT);
    refresh();

  }

  @Override
  public PGElement[] createOutputs(AlgorithmPort port) {
    this.canvas = new CanvasElement(port);
    this.outputs = new PGElement[] { canvas	};
    canvas.algorithm = this;
    return this.outputs;
  }

  protected void setLabel(String s) {
    canvas.setCaption(s);
  }

  public boolean acceptsPoint(AlgorithmPort port, int px, int py) {
      return false;
  }

}
