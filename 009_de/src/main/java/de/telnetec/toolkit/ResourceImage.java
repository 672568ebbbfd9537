/*
 * Loads images as classpath resources relative to a resource class, caches them by location, and
 * composes button icons by drawing a tinted, scaled foreground over a platform-specific
 * background. getImage checks imageCache and otherwise calls loadImage, which creates the image
 * from the resource URL and blocks on a shared MediaTracker unless image waiting is disabled.
 * frameImage, emptyImage and buttonImage each keep their own cache of composites. The tracker and
 * the tint filter need a parent Frame: the main application window when available, otherwise a
 * fallback frame created once with its peer.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public class ResourceImage
{
 private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger
    .getLogger("de.telnetec.toolkit.ResourceImage");

 private static Frame parentFrame;

 /**
  * Caches are keyed by location; imageCache holds plain images, the others composites per
  * background. Hashtable rejects null keys, so a null location throws.
  */
 private static Hashtable imageCache  = new Hashtable(100);
 private static Hashtable frameCache  = new Hashtable(50);
 private static Hashtable buttonCache = new Hashtable(50);
 private static Hashtable emptyCache  = new Hashtable(50);

 /**
  * emptyImage and framedImage name the same file, so emptyCache and buttonCache hold equivalent
  * composites in separate tables.
  */
 private static String    frontImage  = AppFlags.isMacOS ? "osxbuttonon.png"
                                           : "frame.png";
 private static String    emptyImage  = AppFlags.isMacOS ? "osxbuttonoff.png"
                                           : "empty.png";
 private static String    framedImage = AppFlags.isMacOS ? "osxbuttonoff.png"
                                           : "empty.png";

 private static int       trackerId   = 0;
 static MediaTracker      tracker;

 public ResourceImage()
 {
 }

 public static Image frameImage(String loc)
 {
   return getCachedImage(loc, frameCache, frontImage);
 }

 public static Image emptyImage(String loc)
 {
   return getCachedImage(loc, emptyCache, emptyImage);
 }

 public static Image buttonImage(String loc)
 {
   return getCachedImage(loc, buttonCache, framedImage);
 }

 private static Image getCachedImage(String loc, Hashtable cache,
                                     String backString)
 {
   Image im = null;

   // A hit returns the stored composite; a failed load is never stored, so a missing image is
   // retried on each call.
   if ((im = (Image) cache.get(loc)) != null)
     return im;

   if (backString == null || cache == null)
   {
     im = getImage(loc);
   }
   else
   {
     im = loadComposite(loc, backString);
     if (im != null)
     cache.put(loc, im);
   }

   return im;
 }

 public static Image loadComposite(String front, String back)
 {
   Image frontImage = getImage(front);
   if (frontImage == null)
   {
     LOG.error("cannot find frontimage " + front);
     return null;
   }

   return composeIcon(back, frontImage);
 }

 private static BufferedImage composeIcon(String loc, Image frontImage)
 {
   Image backImage = getImage(loc);
   int width = 32;
   int height = 24;

   if (backImage != null)
   {
     width = backImage.getWidth(null);
     height = backImage.getHeight(null);
   }

   BufferedImage bimage = new BufferedImage(width, height,
      BufferedImage.TYPE_INT_ARGB);

   Graphics2D g2d = (Graphics2D) bimage.getGraphics();
   if (g2d == null)
     return null;

   g2d.drawImage(backImage, 0, 0, null);

   // Unless tinting is disabled, the foreground goes through ColorTintFilter with light gray,
   // which blends partly transparent pixels toward gray; creating the filtered image needs the
   // parent frame.
   if (!AppFlags.iconTintDisabled)
   {
     ImageFilter filter = new ColorTintFilter(Color.lightGray);
     Image image = getParentFrame().createImage(
        new FilteredImageSource(frontImage.getSource(), filter));
     frontImage = image;
   }

   g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
      RenderingHints.VALUE_RENDER_QUALITY);

   g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
      RenderingHints.VALUE_INTERPOLATION_BILINEAR);

   double factor = 1;
   int nWid = frontImage.getWidth(null);
   int nHig = frontImage.getHeight(null);
   // Foregrounds larger than 32x24 shrink by the larger ratio, keeping aspect: 64x32 gives factor
   // max(2, 1.33) = 2 and is drawn 32x16, centred on the background.
   if (nWid > 32 || nHig > 24)
   {
     factor = Math.max(nWid / 32.0, nHig / 24.0);
   }

   int nw = (int) (nWid / factor);
   int nh = (int) (nHig / factor);
   g2d.drawImage(frontImage, (width - nw) / 2, (height - nh) / 2, nw, nh, null);

   return bimage;

 }

 public static Image getImage(String loc)
 {
   Image im = null;
   if ((im = (Image) imageCache.get(loc)) != null)
     return im;

   im = loadImage(loc);
   if (im != null)
   {
     imageCache.put(loc, im);
   }
   else
     LOG.warn("Cannot find image for location " + loc);

   return im;
 }

 public static Image loadImage(String loc)
 {
   Image image = null;

   // resourceClass is loaded on first use and reused; the stream only probes that the resource
   // exists, is closed at once, and the image is built from the URL.
   InputStream iStream = (resourceClass == null ? (resourceClass = loadClass("de.telnetec.images.ImageLoc"))
      : resourceClass).getResourceAsStream(loc);
   URL imageURL = (resourceClass == null ? (resourceClass = loadClass("de.telnetec.images.ImageLoc"))
      : resourceClass).getResource(loc);

   if (iStream != null)
   {
     try
     {
       iStream.close();
     }
     catch (IOException e)
     {
       LOG.warn("Cannot close stream for location " + loc);
     }
     image = Toolkit.getDefaultToolkit().createImage(imageURL);
     trackImage(image, loc);
   }

   return image;

 }

 public static void trackImage(Image im, String loc)
 {
   if (tracker == null)
     tracker = new MediaTracker(getParentFrame());

   // A failure to register with the tracker is printed and ignored, so the image is still
   // returned.
   try
   {
     tracker.addImage(im, nextTrackerId());
   }
   catch (Exception err)
   {
     err.printStackTrace();
   }

   try
   {
     // trackerId already holds the id just assigned by nextTrackerId, so this waits for exactly
     // the image added above.
     if (!AppFlags.noImageWait)
       tracker.waitForID(trackerId);
   }
   catch (InterruptedException e)
   {
     e.printStackTrace();
   }

 }

 private static int nextTrackerId()
 {
   return ++trackerId;
 }

 public static Frame getParentFrame()
 {
   Application cindyApp = Application.getInstance();
   if (cindyApp != null)
   {
     ApplicationWindow window = cindyApp.getMainWindow();
     if (window != null)
       return (Frame) window.getToolkitComponent();
   }

   if (parentFrame == null)
   {
     parentFrame = new Frame("Cinderella");
     parentFrame.addNotify();
   }

   return parentFrame;
 }

 public static void setParentFrame(Frame frm)
 {
   parentFrame = frm;
 }

 static Class resourceClass;

 /**
  * A missing class is rethrown as NoClassDefFoundError, which callers catching Exception do not
  * intercept.
  */
 static Class loadClass(String name)
 {
   try
   {
     return Class.forName(name);
   }
   catch (ClassNotFoundException e)
   {
     throw new NoClassDefFoundError(e.getMessage());
   }
 }

}
