/*
 * Builds a live arc through three points and paints it, and also offers static AWT helpers for
 * alpha, compositing, translucent images and pixel sampling. The constructor creates the three
 * points. attach passes them to an Arc as inputs, creates the arc element and fetches that
 * element's drawer from the viewport. draw then refreshes and paints that drawer, so attach must
 * run before draw. setPoints writes new coordinates into the same three point objects and
 * recomputes the arc. The static pixel helper reuses one sample buffer across all calls.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class ArcPort implements Controller2 {
    /**
     * Set only by attach, to the first element the arc creates.
     */
    private PGElement element;
    /**
     * Null until attach runs, so draw throws NullPointerException on this field before then.
     */
    private ElementPortBase drawer;

    private Arc arc = new Arc();

    /**
     * Created once in the constructor and never replaced; attach hands these same objects to the
     * arc as its inputs.
     */
    private PGPoint firstPoint, secondPoint, thirdPoint;

    public ArcPort(Dispatcher disp) {
        firstPoint  = new PGPoint(disp);
        secondPoint = new PGPoint(disp);
        thirdPoint  = new PGPoint(disp);

        arc = new Arc();
    }

    /**
     * Writes the coordinates into the existing points rather than swapping in new objects, then
     * recomputes the arc from them.
     */
    public final void setPoints(Vec a, Vec b, Vec c) {
        firstPoint.coordinates   .assign(a);
        secondPoint.coordinates  .assign(b);
        thirdPoint.coordinates   .assign(c);
        arc.recompute();
    }

    public final void attach(ViewPort viewPort, Dispatcher disp) {

        // Builds the arc element through the three points and fetches its drawer.
        ElementList multiElement = new ElementList();
        arc.setParents(disp.construction.getRoot());
        multiElement.add(firstPoint);
        multiElement.add(secondPoint);
        multiElement.add(thirdPoint);

        arc.setInputs(multiElement);

        PGElement[] elements = arc.createElements(disp);
        // Only the first created element is kept and drawn; any further entries in the array are
        // ignored.
        element = elements[0];

        element.setAppearance(disp.appearance);
        element.attributes.setKind(22);

        // The viewport chooses the drawer for this element, and the drawer's element field is then
        // set to the same element.
        drawer = viewPort.getElementView(element);
        drawer.element = element;
    }

    @Override
    public final void draw(Graphics2D g, ViewPort viewPort) {
        // The drawer is refreshed before it paints.
        drawer.update();
        drawer.paint(g);
    }

    @Override
    public final void drawOverlay(Graphics2D g, ViewPort viewPort) {
    }

    /**
     * Sample buffer shared by every pixelColor call: getPixel allocates it on the first call and
     * fills and returns the same array after that.
     */
    static int[] fsguibuf = null;


    /**
     * Maps the 0–255 alpha to the range 0..1; for example, alpha 51 gives 0.2. A null color counts
     * as fully opaque, 1.
     */
    public static float alphaOf(Color c) {
        return c != null
            ? c.getAlpha()/255f
            : 1;
    }

    /**
     * Turns on plain source-over blending; the cast throws ClassCastException if g2 is not a
     * Graphics2D.
     */
    public static void setSrcOverComposite(Graphics g2)
    {
      ((Graphics2D)g2).setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Creates a translucent image that matches the default screen's configuration; in a headless
     * environment the screen lookup throws HeadlessException.
     */
    public static BufferedImage createCompatibleImage2(int width, int height)
    {
        GraphicsEnvironment e = 
            GraphicsEnvironment.getLocalGraphicsEnvironment();

        GraphicsDevice d = e.getDefaultScreenDevice();
        GraphicsConfiguration config = d.getDefaultConfiguration();

        return config.createCompatibleImage(width, height,
                                            Transparency.TRANSLUCENT);
    }

    public static boolean hasAlpha2(Image image) {
        // If buffered image, the color model is readily available
        if (image instanceof BufferedImage) {
            BufferedImage bimage = (BufferedImage)image;
            return bimage.getColorModel().hasAlpha();
        }
	
        // Use a pixel grabber to retrieve the image's color model;
        // grabbing a single pixel is usually sufficient
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        // An interrupted grab is ignored; the color model may then be null, and that case is
        // reported as no alpha.
        try {
            pg.grabPixels();
        } 
        catch (InterruptedException e) {
        }

        // Get the image's color model
        ColorModel cm = pg.getColorModel();
        if (cm != null && cm.hasAlpha()) return true;

        // No alpha
        return false;
    }

    /**
     * Expects a raster with at least four bands, because the inside case reads sample 3 as alpha.
     * Example: on a 10×5 image w=9 and h=4, so (-3, 7) is clamped to (0, 4) and that border pixel
     * comes back with alpha 0.
     */
    public static Color pixelColor(BufferedImage b, int x, int y)
    {
        int w = b.getWidth()-1;
        int h = b.getHeight()-1;

        Color col;

        /* Inside the image: take the pixel as it is. */
        if (x >= 0 && x <= w && y >= 0 && y <= h)
        {
            fsguibuf = b.getRaster().getPixel(x, y, fsguibuf);
            col = new Color(fsguibuf[0],fsguibuf[1],fsguibuf[2],fsguibuf[3]);
        }
        else {
            /* Outside: clamp to the border and return it fully transparent. */
            if (x < 0) x = 0;
            if (x > w) x = w;
            if (y < 0) y = 0;
            if (y > h) y = h;
            
            fsguibuf = b.getRaster().getPixel(x, y, fsguibuf);
            col = new Color(fsguibuf[0],fsguibuf[1],fsguibuf[2], 0);
        }
        return col;
    }

}
