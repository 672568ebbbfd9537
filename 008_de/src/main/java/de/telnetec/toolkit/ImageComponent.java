/*
 * AWT component that paints one image stretched to its current size. Its preferred size is the
 * image's own width and height, each of which is -1 while still unknown.
 */
package de.telnetec.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageComponent
	extends Component implements Widget {

	Image image;
	
	public  ImageComponent(Image image) {
		this.image = image;
	}

	@Override
	public void paint(Graphics g) {
		Dimension dim = getSize();
		g.drawImage(image, 0, 0, dim.width, dim.height, this);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}

}
