/*
 * Swing icon that draws an image scaled to fit a fixed 96×64 frame, keeping its aspect ratio and
 * centring it along the shorter side. It draws over a darkened fill of the component's background
 * and adds a lighter border.
 */
package de.telnetec.ports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public final class ThumbnailIcon implements Icon {

	private BufferedImage image;

	public ThumbnailIcon(BufferedImage image) {
		this.image = image;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint (
			RenderingHints.KEY_INTERPOLATION, 
			RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		
		g2.setColor(c.getBackground().darker());
		g2.fillRect(x, y, 96, 64);
		
		int w = image.getWidth();
		int h = image.getHeight();

		double dw, dh;
		int tx = x, ty = y;

		if (w > h) {
			dw = 96;
			// Integer arithmetic: a 200×100 image gives dh = 96*100/200 = 48, centred with ty = y
			// + (64-48)/2 = y + 8.
			dh = 96 * h / w;
			ty = (int) (y + (64 - dh) / 2.0);
		} else {
			dh = 64;
			dw = 64 * w / h;
			tx = (int) (x + (96 - dw) / 2.0);
		}

		// The image is drawn 1 pixel in and 2 pixels smaller, so it does not cover the border
		// drawn afterwards.
		g2.drawImage(image, 1 + tx, 1 + ty, (int) (dw - 2), (int) (dh - 2), c
				.getBackground().darker(), null);
		g2.setColor(c.getBackground().brighter());
		g2.drawRect(x, y, 96, 64);
	}

	public final int getIconWidth() {
		return 96;
	}

	public final int getIconHeight() {
		return 64;
	}

}
