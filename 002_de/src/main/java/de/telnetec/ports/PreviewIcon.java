/*
 * A Swing Icon that paints a stored image scaled to a fixed 48×32 size. drawImage fills any
 * transparent pixels with a darker shade of the component's background.
 */
package de.telnetec.ports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class PreviewIcon implements Icon {

	private BufferedImage image;

	final static int ICON_WIDTH = 48;

	final static int ICON_HEIGHT = 32;

	public PreviewIcon(BufferedImage image) {
		this.image = image;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.drawImage(image, x, y, ICON_WIDTH, ICON_HEIGHT, c.getBackground().darker(),
				null);
	}

	public int getIconWidth() {
		return ICON_WIDTH;
	}

	public int getIconHeight() {
		return ICON_HEIGHT;
	}
}
