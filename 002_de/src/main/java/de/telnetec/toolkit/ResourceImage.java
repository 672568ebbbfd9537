package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.images.ImageLoc;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * get Images for the GUI.
 * Images are loaded from resource files and converted to BufferedImages
 */
public class ResourceImage {
    private final static Logger cat=Logger.getLogger(ResourceImage.class.getName());
    private static Frame frame;
    /**
     * Caches are never cleared; failed loads are not stored and are retried on each call.
     */
    private static Hashtable<String, BufferedImage> imageHash=new Hashtable<String, BufferedImage>(100);
    private static Hashtable<String, BufferedImage> darkHash=new Hashtable<String, BufferedImage>(50);
    private static Hashtable<String, BufferedImage> rollHash=new Hashtable<String, BufferedImage>(50);
    private static Hashtable<String, BufferedImage> buttonHash=new Hashtable<String, BufferedImage>(50);
    /**
     * The background images differ on macOS.
     */
    private static String pressedBack = OS.macosx ? "osxbuttonon.png" : "frame.png";
    private static String unpressedBack = OS.macosx ? "osxbuttonoff.png" : "empty.png";
    private static String rolloverBack = OS.macosx ? "osxbuttonoff.png" : "empty.png";

    /**
     * create or load a pressed button image from a .png file
     * @param location name of the png file
     */
    public static BufferedImage getDarkImage(String location) {
        return createImage(location, darkHash, pressedBack);
    }

    /**
     * create or load an unpressed button image from a .png file
     * @param location the name of the png file
     */
    public static BufferedImage getButtonImage(String location) {
        return createImage(location, buttonHash, unpressedBack);
    }

    /**
     * create or load a rollover button image from a .png file
     */
    public static BufferedImage getRolloverImage(String location) {
        return createImage(location, rollHash, rolloverBack);
    }

    /**
     * workhorse for button,rollover and dark images
     * searches in the hash and composes a new
     * image from the backstring
     */
    private static BufferedImage createImage(String location, Hashtable<String, BufferedImage> hash, String back)  {
        BufferedImage im;
        if ((im = hash.get(location)) != null) return im;
        // Without a background the plain image is returned.
        if (back==null) return getImage(location);

        im = composeImage(location, back);
        if (im != null) hash.put(location, im);
        return im;
    }

    /**
     * Unlike the private overload, this one takes the front first and the background second. It
     * returns null when the front cannot be loaded.
     */
    public static BufferedImage composeImage(String loc1, String backlocation) {
        Image front=getImage(loc1);
        if(front==null) {
            cat.error("cannot find frontimage "+loc1);
            return null;
        }
        return composeImage(backlocation, front);
    }

    private static BufferedImage composeImage(String backlocation, Image front) {
        if (front == null) {
            // A missing front becomes a blank transparent 32x24 image.
            front = new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
        }
        Image backImage = getImage(backlocation);
        int width, height;
        // Without a background image, the canvas falls back to 32x24.
        if ( backImage != null) {
            width = backImage.getWidth(null);
            height = backImage.getHeight(null);
        } else {
            width = 32;
            height = 24;
        }
        BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = newImage.getGraphics();
        if (g == null) return null;

        g.drawImage(backImage, 0, 0, null);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);


        double scale = 1.0;
        int fw = front.getWidth(null), fh = front.getHeight(null);
        // Images are only shrunk, never enlarged; e.g. a 64x24 front gives scale 2 and is drawn at
        // 32x12, centred at offset (0,6) on a 32x24 canvas.
        if (fw > 32 || fh > 24) {
            scale = Math.max(fw / 32.0, fh / 24.0);
        }
        int w = (int)(fw / scale);
        int h = (int)(fh / scale);
        g.drawImage(front, (width - w) / 2, (height - h) / 2, w, h, null);
        return newImage;
    }

    /**
     * load an image from a png file (store in a hashtable)
     */
    public static BufferedImage getImage(String location) {
        BufferedImage im;
        if ((im = imageHash.get(location)) != null) return im;

        im = getImageNC(location);
        if(im!=null) imageHash.put(location, im);
        else cat.warn("Cannot find image for location "+location);
        return im;
    }

    /**
     * just load an image from a png file
     * @param location the location of the png file
     */
    public static BufferedImage getImageNC(String location) {
        // The location is resolved relative to the ImageLoc class.
        URL  url = ImageLoc.class.getResource(location);
        try {
            // A missing resource gives a null url; ImageIO.read rejects it, and that lands in the
            // catch.
            return ImageIO.read(url);
        } catch (Exception e) {
            cat.debug("Cannot find image NC", e);
        }
        return null;
    }

    /**
     * Prefers the frontmost application window's frame; otherwise it creates a hidden frame once
     * and reuses it.
     */
    public static Frame getFrame() {
        Application application = Application.getApplication();
        if (application != null) {
            ApplicationWindow frontmostWindow = application.getFrontmostWindow();
            if (frontmostWindow != null) return frontmostWindow.getFrame();
        }
        if (frame == null) {
            frame = new Frame("Cinderella");
            // Creates the native peer without showing the frame.
            frame.addNotify();
        }
        return frame;
    }

    public static void setFrame(Frame frame) {
        ResourceImage.frame = frame;
    }

    /**
     * These overloads are not cached and compose a new image on every call.
     */
    public static BufferedImage getButtonImage(Image frontimage) {
        return composeImage(unpressedBack, frontimage);
    }
    public static BufferedImage getDarkImage(Image frontimage) {
        return composeImage(pressedBack, frontimage);
    }
    public static BufferedImage getRolloverImage(Image frontimage) {
        return composeImage(rolloverBack, frontimage);
    }
}
