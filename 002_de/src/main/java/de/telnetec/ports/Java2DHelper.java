/*
 * Static Java2D utilities that switch antialiasing and compositing on a Graphics, create opaque or
 * translucent images compatible with the default screen, compose an image into a background-filled
 * buffer under one of five layout modes, and sample pixels with bilinear interpolation.
 * renderImageToBuffer builds on createImage and setCompositingSourceOver. getPixel calls
 * getPixelInt four times, and every call shares the static pixeldata array as its scratch buffer.
 */
package de.telnetec.ports;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class Java2DHelper {
	public static final int DRAW_SCALED = 0;
	public static final int DRAW_CENTERED = 1;
	public static final int DRAW_TILED = 2;
	public static final int DRAW_FILLING_KEEP_RATIO = 3;
	private static final int DRAW_MAXASPECT = 4;
	
	public static void setAntiAlias(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	public static void setNoAntiAlias(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/**
	 * Maps the 0 to 255 channel to 0.0 to 1.0, so 128 gives about 0.502; a null colour counts as
	 * fully opaque.
	 */
	public static float getAlpha(Color col) {
		if (col != null)
			return col.getAlpha() / 255f;
		return 1f;
	}
	
	public static Color getColor(int r, int g, int b, int alpha) {
		return new Color(r, g, b, alpha);
	}
	
	public static void setCompositingSourceOver(Graphics g) {
		((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
	}
	
	public static void setCompositingSrc(Graphics g) {
		((Graphics2D)g).setComposite(AlphaComposite.Src);
	}
	
	public static BufferedImage renderImageToBuffer(
			BufferedImage image, int width, int height, int imagePosition,
			Color background, float alpha) {
		int iwidth = image.getWidth(null);
		int iheight = image.getHeight(null);
		hasAlpha(image);
		// The buffer is opaque, so the background fill below is what shows wherever the image does
		// not cover.
		BufferedImage bimage = createImage(width, height);
		Graphics g = bimage.createGraphics();
		g.setColor(background);
		g.fillRect(0,0,width,height);
		switch (imagePosition) {
			case DRAW_SCALED:
				// if image has transparency, this will make it opaque
				g.drawImage(image,0,0,width,height, null);
				break;
			case DRAW_CENTERED:
				// Offsets go negative when the image is larger than the buffer, which crops it
				// evenly: a 140-pixel image in a 100-pixel buffer is drawn at x -20.
				g.drawImage(image,(width-iwidth)/2,(height-iheight)/2,iwidth,iheight,  null);
				break;
			case DRAW_TILED:
				int curx = 0;
				int cury = 0;
				// Tiles are laid row by row from the top left, and tiles at the right and bottom
				// edges are clipped by the buffer bounds.
				while (cury<height) {
					while (curx<width) {
						g.drawImage(image,curx,cury,iwidth,iheight, null);
						curx += iwidth;
					}
					cury += iheight;
					curx = 0;
				}
				break;
			case DRAW_FILLING_KEEP_RATIO:
				// draw scaled, but keeping aspect
				double xratio = iwidth/(double)width;
				double yratio = iheight/(double)height;
				if (xratio < yratio) { // fit width, crop vertically
					int finalheight = (int)(iheight/xratio);
					g.drawImage(image, 0, (height-finalheight)/2, width, finalheight, null);
				} else {
					// fit height, crop horizontally
					int finalwidth = (int)(iwidth/yratio);
					g.drawImage(image, (width-finalwidth)/2, 0, finalwidth, height, null);
				}
				break;
			case DRAW_MAXASPECT:
				// draw scaled, but keeping aspect
				xratio = iwidth/(double)width;
				yratio = iheight/(double)height;
				if (xratio > yratio) { // fit width, underfill vertically
					int finalheight = (int)(iheight/xratio);
					g.drawImage(image, 0, (height-finalheight)/2, width, finalheight, null);
				} else {
					// fit height, underfill horizontally
					int finalwidth = (int)(iwidth/yratio);
					g.drawImage(image, (width-finalwidth)/2, 0, finalwidth, height, null);
				}
			break;
			// Any other position value leaves only the background fill.
			default:
		}
		
		// paint background over the image with the given alpha
		((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
				alpha));
		g.setColor(background);
		g.fillRect(0,0,width,height);
		
		setCompositingSourceOver(g);
		g.dispose();
		return bimage;
	}
	
	public static BufferedImage createImage(int width, int height) {
		BufferedImage bimage = null;
		// getDefaultScreenDevice throws HeadlessException in a headless environment, so this needs
		// a display.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		int transparency = Transparency.OPAQUE;
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();
		bimage = gc.createCompatibleImage(width, height, transparency);
		return bimage;
	}
	
	public static BufferedImage createTransparentImage(int width, int height) {
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		int transparency = Transparency.TRANSLUCENT;
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();
		bimage = gc.createCompatibleImage(width, height, transparency);
		return bimage;
	}
	
	/**
	 * BufferedImages report their colour model directly; other images grab one pixel, and an
	 * interrupt restores the thread's flag and may leave no colour model, which gives false.
	 */
	public static boolean hasAlpha(Image image) {
		// If buffered image, the color model is readily available
		if (image instanceof BufferedImage) {
			BufferedImage bimage = (BufferedImage)image;
			return bimage.getColorModel().hasAlpha();
		}
	
		// Use a pixel grabber to retrieve the image's color model;
		// grabbing a single pixel is usually sufficient
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		// Get the image's color model
		ColorModel cm = pg.getColorModel();
		return cm != null && cm.hasAlpha();
	}
	
	static int[] pixeldata;
	public static Color getPixel(BufferedImage image, double x, double y) {
		// bilinear sampling
		
		// fetch neigborhood pixels
		int x1 = (int)Math.floor(x);
		// For x 2.25, x1 is 2, x2 is 3 and fx is 0.25, so the result weights column 2 by 75% and
		// column 3 by 25%; an integer x gives x1 equal to x2 and fx 0.
		int x2 = (int)Math.ceil(x);
		int y1 = (int)Math.floor(y);
		int y2 = (int)Math.ceil(y);
		double fx = x-x1;
		double fy = y-y1;
		Color c00 = getPixelInt(image, x1, y1);
		Color c01 = getPixelInt(image, x1, y2);
		Color c10 = getPixelInt(image, x2, y1);
		Color c11 = getPixelInt(image, x2, y2);
		// interpolate in x
		double r1 = (1-fx)*c00.getRed()+(fx)*c10.getRed();
		double r2 = (1-fx)*c01.getRed()+(fx)*c11.getRed();
		double g1 = (1-fx)*c00.getGreen()+(fx)*c10.getGreen();
		double g2 = (1-fx)*c01.getGreen()+(fx)*c11.getGreen();
		double b1 = (1-fx)*c00.getBlue()+(fx)*c10.getBlue();
		double b2 = (1-fx)*c01.getBlue()+(fx)*c11.getBlue();
		double a1 = (1-fx)*c00.getAlpha()+(fx)*c10.getAlpha();
		double a2 = (1-fx)*c01.getAlpha()+(fx)*c11.getAlpha();
		// interpolate/build in y
		Color result = new Color(
			(int)((1-fy)*r1+(fy)*r2),
			(int)((1-fy)*g1+(fy)*g2),
			(int)((1-fy)*b1+(fy)*b2),
			(int)((1-fy)*a1+(fy)*a2)
			);
		return result;
	}
	
	public static Color getPixelInt(BufferedImage image, int x, int y) {
		int w = image.getWidth()-1;
		int h = image.getHeight()-1;
		Color c;
		// Coordinates outside the image are clamped to the nearest edge pixel and given alpha 0,
		// so sampling near a border fades to transparent; x -1 reads column 0 with alpha 0.
		if (x<0||x>w||y<0||y>h) {
			// fix values and return alpha 0
			if (x<0) x = 0;
			if (x>w) x = w;
			if (y<0) y = 0;
			if (y>h) y = h;
			pixeldata = image.getRaster().getPixel(x, y, pixeldata);
			c = new Color(pixeldata[0], pixeldata[1], pixeldata[2], 0);
		} else {
			// okay -get pixel
			pixeldata = image.getRaster().getPixel(x, y, pixeldata);
			// Expects a raster with at least four bands in red, green, blue, alpha order, because
			// band 3 is read as alpha.
			c = new Color(pixeldata[0], pixeldata[1], pixeldata[2], pixeldata[3]);
		}
		return c;
	}
	
}
