/*
 * Static AWT helpers for alpha values, composite modes and screen-compatible images, plus
 * renderImage. renderImage lays a source image onto a new opaque image of the requested size in
 * one of five layouts, then washes it with the background color.
 */
package de.telnetec.ports;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public class GraphicsUtil {


	/**
	 * Gives alpha in the range 0..1, so 128 gives about 0.502; a null color counts as fully
	 * opaque.
	 */
	public static float alphaOf(Color c) {
		if (c!=null)
			return (c.getAlpha() / 255f);
		else
			return 1;
	}

	public static Color makeColor(int r, int g, int b, int a) {
        return new Color(r, g, b, a);
    }

	public static void setSrcOver(Graphics g) {
		((Graphics2D) g).setComposite(AlphaComposite.SrcOver);
	}

	public static void setSrc(Graphics g) {
		((Graphics2D) g).setComposite(AlphaComposite.Src);
	}

	public static BufferedImage renderImage(Image source, int swidth, int sheight, 
			int k, Color backGround, float transparency) {
		BufferedImage b;

		// A BufferedImage source is returned as it is, ignoring size, layout, background and
		// transparency.
		if (source instanceof BufferedImage) {
			b = (BufferedImage) source;
		} else {
			// ImageIcon waits for the image to load, so the width and height read below are known.
			Image i = new ImageIcon(source).getImage();

			int iw = i.getWidth(null);
			int ih = i.getHeight(null);

			hasAlpha2(i);

			b = createOpaqueImage(swidth, sheight);

			Graphics g = b.createGraphics();

			
				// Filled first so that areas the layout leaves uncovered show the background.
				g.setColor(backGround);
				g.fillRect(0, 0, swidth, sheight);					
		
			
			switch (k) {
				case 0 : // stretched to the target size
					g.drawImage(i, 0, 0, swidth, sheight, null);
					break;
				case 1 : // unscaled, centered
					// An image larger than the target gets negative offsets and is cropped on both
					// sides.
					g.drawImage(
						i,
						(swidth - iw) / 2,
						(sheight - ih) / 2,
						iw,
						ih,
						null);
					break;
				case 2 : // tiled
					int xx = 0;
					int yy = 0;
					// Tiling advances by iw and ih, so it runs only when both are positive.
					while (iw > 0 && ih > 0 && yy < sheight) {
						while (xx < swidth) {
							g.drawImage(i, xx, yy, iw, ih, null);
							xx += iw;
						}
						xx = 0;
						yy += ih;
					}
					break;
				case 3 : // scaled to cover the target, overflow cut off
					// aiw and aih are image-to-target ratios, and dividing by the smaller one
					// makes both sides cover the target. A 400x200 image into 200x200 gives aiw 2
					// and aih 1, so iw becomes 400, drawn at x = -100 with height 200.
					double aiw = ((double) iw) / swidth;
					double aih = ((double) ih) / sheight;
					if (aiw < aih) {
						// breit
						ih = (int) (ih / aiw);
						g.drawImage(
							i,
							0,
							(sheight - ih) / 2,
							swidth,
							ih,
							null);
					} else {
						// hoch
						iw = (int) (iw / aih);
						g.drawImage(
							i,
							(swidth - iw) / 2,
							0,
							iw,
							sheight,
							null);
					}
					break;
				case 4 : // scaled to fit inside the target
					// Dividing by the larger ratio fits the image inside instead: the same 400x200
					// image gives ih 100, drawn full width at y = 50.
					aiw = ((double) iw) / swidth;
					aih = ((double) ih) / sheight;
					if (aiw > aih) {
						// breit
						ih = (int) (ih / aiw);
						g.drawImage(
							i,
							0,
							(sheight - ih) / 2,
							swidth,
							ih,
							null);
					} else {
						// hoch
						iw = (int) (iw / aih);
						g.drawImage(
							i,
							(swidth - iw) / 2,
							0,
							iw,
							sheight,
							null);
					}
					break;
				// Any other k leaves only the background.
				default :
					break;				
					
			
		
			}
			
			// The background is laid over everything again with alpha transparency, so 0 keeps the
			// image unchanged and 1 hides it behind the background. Values outside 0..1 make
			// getInstance throw.
			AlphaComposite ac = java.awt.AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, transparency);
				((Graphics2D) g).setComposite(ac);

				g.setColor(backGround);
					g.fillRect(0, 0, swidth, sheight);				
			setSrcOver(g);
			
			g.dispose();
		}
		return b;
	}

	public static BufferedImage createTranslucentImage(int x, int y) {
		GraphicsConfiguration gc = null;
		return GraphicsEnvironment
			.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(x, y, Transparency.TRANSLUCENT);
	}

	public static BufferedImage createOpaqueImage(int x, int y) {
		GraphicsConfiguration gc = null;
		return GraphicsEnvironment
			.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(x, y, Transparency.OPAQUE);
	}
	
	/**
	 * A BufferedImage answers from its color model. Other images grab one pixel to learn the
	 * producer's color model, and report false when none is obtained.
	 */
	public static boolean hasAlpha2(Image image) {

		if (image instanceof BufferedImage) {
			BufferedImage bimage = (BufferedImage) image;
			return bimage.getColorModel().hasAlpha();
		}
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {}
		ColorModel cm = pg.getColorModel();
		return cm != null && cm.hasAlpha();
	}


}
