/*
 * Static drawing helpers and a shared set of fonts. initFonts loads each font from Preferences by
 * its key and caches metrics and some ascent and descent values in public static fields, so it
 * must run before any code reads those fields. The image helpers build translucent images that
 * match the default screen, check whether an image has alpha, and read single pixels through one
 * shared buffer.
 */
package de.telnetec.ports;

import app.export.Preferences;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class GraphicsUtil
{
  /**
   * Reused by getPixelColor on every call so each read fills the same array; because it is static,
   * concurrent calls overwrite each other's values.
   */
  private static int[] pixelBuffer;
  public static Font textFont;
  public static FontMetrics textFontMetrics;
  public static Font labelFont;
  public static FontMetrics labelFontMetrics;
  public static int labelAscent;
  public static int labelDescent;
  public static Font tinyFont;
  public static Font tiny2Font;
  public static Font inspectorFont;
  public static Font inspectorBoldFont;
  public static FontMetrics inspectorBoldMetrics;
  public static Font flowMenuFont;
  public static FontMetrics flowMenuMetrics;
  public static Font dialogFont;
  public static FontMetrics dialogMetrics;
  public static int dialogAscent;
  public static int dialogDescent;

  public static float alphaOf(Color c)
  {
    // Maps alpha from 0–255 to 0.0–1.0, so 128 gives about 0.502; a null color counts as fully
    // opaque.
    if (c != null) {
      return c.getAlpha() / 255.0F;
    }

    return 1.0F;
  }

  public static void enableAlphaComposite(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    // SrcOver blends what is drawn over the existing pixels using the source alpha.
    g2d.setComposite(AlphaComposite.SrcOver);
  }

  public static BufferedImage createCompatibleImage2(int width, int height)
  {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();

    GraphicsDevice device = env.getDefaultScreenDevice();

    GraphicsConfiguration config = device.getDefaultConfiguration();
    // 3 is Transparency.TRANSLUCENT, so the image has a full alpha channel in the default screen's
    // layout.
    return config.createCompatibleImage(width, height, 3);
  }

  public static boolean hasAlpha2(Image image)
  {
    // A BufferedImage answers directly from its color model; any other image is probed by grabbing
    // one pixel at the origin.
    if ((image instanceof BufferedImage)) {
      BufferedImage bimage = (BufferedImage)image;
      return bimage.getColorModel().hasAlpha();
    }

    // Passing false for forceRGB keeps the image's own color model, which is what hasAlpha
    // inspects; if the grab yields no model the result is false.
    PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
    try {
      pg.grabPixels();
    }
    catch (InterruptedException e)
    {
    }

    ColorModel cm = pg.getColorModel();
    return cm != null ? cm.hasAlpha() : false;
  }

  public static Color getPixelColor(BufferedImage image, int x, int y)
  {
    int maxx = image.getWidth() - 1;
    int maxy = image.getHeight() - 1;

    Color c = null;

    // Inside the image the pixel keeps its own alpha; the raster read expects at least four bands.
    if ((x >= 0) && (x <= maxx) && (y >= 0) && (y <= maxy)) {
      pixelBuffer = image.getRaster().getPixel(x, y, pixelBuffer);
      c = new Color(pixelBuffer[0], 
        pixelBuffer[1], 
        pixelBuffer[2], 
        pixelBuffer[3]);
    }
    else {
      // Outside the image the coordinates are clamped to the nearest edge, and that pixel is
      // returned with alpha 0, e.g. x = -5 on a 10-pixel-wide image reads column 0 as a
      // transparent color.
      if (x < 0) x = 0;
      if (x > maxx) x = maxx;
      if (y < 0) y = 0;
      if (y > maxy) y = maxy;
      pixelBuffer = image.getRaster().getPixel(x, y, pixelBuffer);
      c = new Color(pixelBuffer[0], 
        pixelBuffer[1], 
        pixelBuffer[2], 
        0);
    }

    return c;
  }

  /**
   * Each metrics object comes from the default Toolkit for the font loaded just before it.
   */
  public static void initFonts()
  {
    textFont = Preferences.getFont("cinderella.text.font");
    textFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
    textFontMetrics.getAscent();
    textFontMetrics.getDescent();

    labelFont = Preferences.getFont("cinderella.label.font");
    labelFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
    labelAscent = labelFontMetrics.getAscent();
    labelDescent = labelFontMetrics.getDescent();

    tinyFont = Preferences.getFont("cinderella.tiny.font");
    tiny2Font = Preferences.getFont("cinderella.tiny2.font");

    inspectorFont = Preferences.getFont("cinderella.inspector.font");
    Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);

    inspectorBoldFont = Preferences.getFont("cinderella.inspectorbold.font");
    inspectorBoldMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont);

    flowMenuFont = Preferences.getFont("cinderella.flowmenu.font");
    flowMenuMetrics = Toolkit.getDefaultToolkit().getFontMetrics(flowMenuFont);

    dialogFont = Preferences.getFont("cinderella.dialog.font");
    dialogMetrics = Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
    dialogAscent = dialogMetrics.getAscent();
    dialogDescent = dialogMetrics.getDescent();
  }
}
