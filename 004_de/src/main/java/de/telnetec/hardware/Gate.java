/*
 * Drawing toolkit for gate-style parts. Static helpers paint boxes, clock wedges, dots and an AND
 * outline at fixed coordinates. Each picture is rendered into a fresh image that is stored in the
 * shared static buffer. Subclasses draw their on image through createGraphics and return buffer.
 * The default off image redraws that picture and grays the LED that drawLed drew last, whose
 * position each instance remembers.
 */
package de.telnetec.hardware;

import app.export.ResourceLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

abstract public class Gate extends CircuitComponent {
  private int i_LightRadius = 0;
  private int i_LightPosX = 0;
  private int i_LightPosY = 0;

  // the on image with the last drawn LED painted over in gray
  public Image createOffImage(Color param0) {
    // Relies on createOnImage calling drawLed last, because only the most recent LED position is
    // recorded. The redraw gives an image separate from onImage; for example, an LED drawn by
    // drawSmallLed at 22, 20 is repainted there with radius 3 in light gray.
    Image c_Image = buffer = createOnImage(param0);
    drawLed(
        c_Image.getGraphics(),
        i_LightPosX,
        i_LightPosY,
        i_LightRadius,
        Color.lightGray
    );
    return c_Image;
  }

  abstract public Image createOnImage(Color param0);

  /**
   * Creates a param1 by param2 image, stores it in buffer and floods it with param0; callers must
   * return buffer before the next call replaces it.
   */
  protected static Graphics createGraphics(Color param0, int param1, int param2) {
    Graphics c_Graphics;
    c_Graphics = (buffer = ResourceLoader.getComponent().createImage(param1, param2)).getGraphics();
    c_Graphics.setColor(param0);
    c_Graphics.fillRect(0, 0, param1, param2);
    return c_Graphics;
  }

  public static void drawBox(Graphics param0) {
    param0.setColor(Color.black);
    param0.fillRect(7, 5, 30, 50);
    param0.setColor(Color.lightGray);
    param0.fillRect(9, 7, 26, 46);
    param0.setColor(Color.black);
    param0.drawLine(9, 30, 36, 30);
  }

  public static void drawSizedBox(Graphics param0, int param1, int param2) {
    // Draws a box 15 pixels narrower and 10 shorter than the image, so 45 by 45 gives 30 by 35,
    // and leaves black selected for the caller.
    int i_Width = param1 - 15;
    int i_Height = param2 - 10;
    param0.setColor(Color.black);
    param0.fillRect(7, 5, i_Width, i_Height);
    param0.setColor(Color.lightGray);
    param0.fillRect(9, 7, i_Width - 4, i_Height - 4);
    param0.setColor(Color.black);
  }

  /**
   * The wedge converges on 17, 45; true fills it with five extra lines, while false leaves only
   * its two edges.
   */
  public static void drawClockEdge(Graphics param0, boolean param1) {
    Gate.drawBox(param0);
    param0.setColor(Color.black);
    param0.fillRect(30, 30, 5, 25);
    param0.drawLine(7, 42, 17, 45);
    if (param1) {
      param0.drawLine(7, 43, 17, 45);
      param0.drawLine(7, 44, 17, 45);
      param0.drawLine(7, 45, 17, 45);
      param0.drawLine(7, 46, 17, 45);
      param0.drawLine(7, 47, 17, 45);
    }

    param0.drawLine(7, 48, 17, 45);
  }

  public static void drawClockEdgeTop(Graphics param0, boolean param1) {
    Graphics g = param0;
    param0.setColor(Color.black);
    g.fillRect(7, 5, 30, 50);
    g.setColor(Color.lightGray);
    g.fillRect(9, 7, 26, 46);
    g.setColor(Color.black);
    g.drawLine(17, 30, 36, 30);
    param0.setColor(Color.black);
    param0.fillRect(30, 30, 5, 25);
    param0.drawLine(7, 27, 17, 30);
    if (param1) {
      param0.drawLine(7, 28, 17, 30);
      param0.drawLine(7, 29, 17, 30);
      param0.drawLine(7, 30, 17, 30);
      param0.drawLine(7, 31, 17, 30);
      param0.drawLine(7, 32, 17, 30);
    }

    param0.drawLine(7, 33, 17, 30);
  }

  public static void drawDot(Graphics param0, int param1, int param2) {
    param0.setColor(Color.black);
    param0.fillArc(param1 - 3, param2 - 3, 7, 7, 0, 360);
    param0.drawArc(param1 - 3, param2 - 3, 7, 7, 0, 360);
  }

  /**
   * Draws the right half of a 50-pixel circle centered at 10, 30, closed on the left by a
   * 3-pixel-thick line at x 9 to 11.
   */
  public static void drawAndShape(Graphics param0) {
    param0.setColor(Color.black);
    param0.fillArc(-15, 5, 50, 50, 270, 180);
    param0.setColor(Color.lightGray);
    param0.fillArc(-13, 7, 46, 46, 270, 180);
    param0.setColor(Color.black);
    param0.drawLine(9, 5, 9, 55);
    param0.drawLine(10, 5, 10, 55);
    param0.drawLine(11, 6, 11, 54);
    param0.drawArc(-15, 5, 50, 50, 270, 180);
  }

  // draws the LED and remembers where it is for the off image
  private void drawLed(Graphics param0, int param1, int param2, int param3, Color param4) {
    // The black disc is 2r+1 wide and the colored one 2r-1, leaving a 1-pixel rim; for r = 3 these
    // are 7 and 5.
    param0.setColor(Color.black);
    param0.fillOval(param1 - param3, param2 - param3, 2 * param3 + 1, 2 * param3 + 1);
    param0.setColor(param4);
    param0.fillOval(param1 - param3 + 1, param2 - param3 + 1, 2 * param3 - 1, 2 * param3 - 1);
    i_LightPosX = param1;
    i_LightPosY = param2;
    i_LightRadius = param3;
  }

  protected final void drawSmallLed(Graphics param0, int param1, int param2, Color param3) {
    drawLed(param0, param1, param2, 3, param3);
  }

  protected final void drawLargeLed(Graphics param0, int param1, int param2, Color param3) {
    drawLed(param0, param1, param2, 7, param3);
  }

}
