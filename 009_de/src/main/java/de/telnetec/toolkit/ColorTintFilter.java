package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * A subclass of ImageFilter that tints an image with a pure color.
 * <p>
 * This class extends {@link ImageFilter} and tints an image by mixing it's
 * colors with a pure color (specified via {@link #ColorTintFilter(Color)}).
 */
public final class ColorTintFilter extends ImageFilter
{
 private final int                   red;

 private final int                   green;

 private final int                   blue;

 private final int                   rgb;

 private static final ColorModel   defaultModel = ColorModel.getRGBdefault();

 /**
  * Creates a tint filter.
  * <p>
  * This constructor creates a new tint filter with a given tint color.
  * 
  * @param color
  *          the color used for tinting
  */
 public ColorTintFilter(Color color)
 {
   red = color.getRed();
   green = color.getGreen();
   blue = color.getBlue();

   // The alpha byte is 0, so this pixel is fully transparent. Color.lightGray (192,192,192) gives
   // 0x00C0C0C0.
   rgb = 0 | red << 16 | green << 8 | blue;
 }

 /**
  * This method does the filtering.
  * <p>
  * Nearly transparent pixels are replaced by the transparent tint color,
  * partially transparent pixels are blended with the tint color and made
  * opaque.
  * 
  * @see java.awt.image.ImageConsumer#setPixels(int, int, int, int, java.awt.image.ColorModel, int[], int,
  *      int)
  */
 public void setPixels(
                       int x,
                       int y,
                       int w,
                       int h,
                       ColorModel model,
                       int[] pixels,
                       int off,
                       int scansize)
 {
   // The output is packed tightly with row length w, so the scansize passed on is w.
   int[] npixels = new int[w * h];

   int srcPtr = off;
   int dstPtr = 0;
   for (int py = 0; py < h; py++)
   {
     for (int px = 0; px < w; px++)
     {
       // read source pixel
       int rgba = pixels[srcPtr++];

       // decode source pixel
       int srcAlpha = model.getAlpha(rgba);
       int srcRed = model.getRed(rgba);
       int srcGreen = model.getGreen(rgba);
       int srcBlue = model.getBlue(rgba);

       // Alpha below 64 counts as nearly transparent.
       if (srcAlpha < 64)
       {
         // nearly transparent
         npixels[dstPtr++] = rgb;
       }
       else if (srcAlpha == 255)
       {
         // completely opaque
         npixels[dstPtr++] = 0xFF << 24 | srcRed << 16 | srcGreen << 8
            | srcBlue;
       }
       else
       {
         // mix the pixel color
         int dstRed = (srcAlpha * srcRed + (255 - srcAlpha) * red) / 255;
         int dstGreen = (srcAlpha * srcGreen + (255 - srcAlpha) * green) / 255;
         int dstBlue = (srcAlpha * srcBlue + (255 - srcAlpha) * blue) / 255;
         npixels[dstPtr++] = 0xFF << 24 | dstRed << 16 | dstGreen << 8
            | dstBlue;
       }
     }

     // Skips the padding between the end of this row and the next scanline.
     srcPtr += scansize - w;
   }

   // Only int pixels are tinted here. Byte pixels pass through ImageFilter unchanged.
   super.setPixels(x, y, w, h, defaultModel, npixels, 0, w);
 }
}
