/*
 * Script function imagergb(name, x, y): finds the named image among the document's media and
 * returns the colour at a fractional pixel position. The result is a list of red, green, blue and
 * alpha values. The four pixels around the position are blended bilinearly, first along x and then
 * along y.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.ArcPort;
import de.telnetec.ports.MediaImage;
import de.telnetec.ports.MediaItem;

import java.awt.image.BufferedImage;

@CindyScriptFunction(name = "imagergb", arity = 3)
public class ImageRgbFunction extends OperatorFormula
{
  public ImageRgbFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    // If any one argument is undefined, the result is undefined.
    if (args[0].isUndefined()) return UndefinedValue.INSTANCE;
    if (args[1].isUndefined()) return UndefinedValue.INSTANCE;
    if (args[2].isUndefined()) return UndefinedValue.INSTANCE;
    MathValue mv1 = args[0].getResult();
    MathValue mvx = args[1].getResult();
    MathValue mvy = args[2].getResult();
    if (!(mv1 instanceof StringValue)) return UndefinedValue.INSTANCE;
    String s = ((StringValue) mv1).value;
    MediaItem praw = compiler.getDocument().getMedia(s);
    // Both coordinates must pass the type-2 check and are then read through Complex, using only
    // their real part. The media item must be a MediaImage; anything else gives undefined.
    if (mvx.getType() != 2 || mvy.getType() != 2
      || !(praw instanceof MediaImage)) return UndefinedValue.INSTANCE;
    double x = ((Complex) mvx).real;
    double y = ((Complex) mvy).real;
    MediaImage pro = (MediaImage) praw;
    BufferedImage bi = pro.getImage();

    // imagergb(name, x, y); get a linear interpolated rgb from this image

    int x1 = (int) Math.floor(x);
    // For a whole-number coordinate, floor and ceil agree. The same pixel is then read twice with
    // weight 0 on its twin, so that pixel's colour comes back exactly.
    int x2 = (int) Math.ceil(x);
    int y1 = (int) Math.floor(y);
    int y2 = (int) Math.ceil(y);
    double dx = x - x1;
    double dy = y - y1;
    java.awt.Color px1y1 = ArcPort.pixelColor(bi, x1, y1);
    java.awt.Color px1y2 = ArcPort.pixelColor(bi, x1, y2);
    java.awt.Color px2y1 = ArcPort.pixelColor(bi, x2, y1);
    java.awt.Color px2y2 = ArcPort.pixelColor(bi, x2, y2);

    // Example: x = 2.25 gives x1 = 2, x2 = 3 and dx = 0.25. Reds of 100 and 200 in those columns
    // give r1 = 100*0.75 + 200*0.25 = 125.
    double r1 = px1y1.getRed() * (1 - dx) + px2y1.getRed() * dx;
    double r2 = px1y2.getRed() * (1 - dx) + px2y2.getRed() * dx;
    double g1 = px1y1.getGreen() * (1 - dx) + px2y1.getGreen() * dx;
    double g2 = px1y2.getGreen() * (1 - dx) + px2y2.getGreen() * dx;
    double b1 = px1y1.getBlue() * (1 - dx) + px2y1.getBlue() * dx;
    double b2 = px1y2.getBlue() * (1 - dx) + px2y2.getBlue() * dx;
    double a1 = px1y1.getAlpha() * (1 - dx) + px2y1.getAlpha() * dx;
    double a2 = px1y2.getAlpha() * (1 - dx) + px2y2.getAlpha() * dx;

    // The y blend uses dy the same way, and the int casts truncate. Each value is a weighted mean
    // of channel values in 0..255, so the Color arguments stay in that range.
    java.awt.Color col = new java.awt.Color(
      (int) (r1 * (1 - dy) + r2 * dy), (int) (g1 * (1 - dy) + g2 * dy),
      (int) (b1 * (1 - dy) + b2 * dy), (int) (a1 * (1 - dy) + a2 * dy));

    // imagergb returns an rgba sequence (values from 0 to 255)

    CindyList result = new CindyList();
    result.add(new Complex(col.getRed()));
    result.add(new Complex(col.getGreen()));
    result.add(new Complex(col.getBlue()));
    result.add(new Complex(col.getAlpha()));
    return result;
  }
}
