/*
 * Turns a subclass's Java2D painting into a bitmap held by a dockable graphics output. Subclasses
 * give the size and the paint code, and the final recalc paints a fresh image on each call and
 * loads it into the output's draw buffer, so createOutput must run first.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGDockableGraphics;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGGraphics;
import de.telnetec.math.RMat;
import de.telnetec.ports.Dispatcher;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public abstract class BitmapAlgorithm extends AbstractAlgorithm {

	PGGraphics pgGraphics;

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void paintBitmap(Graphics2D g);

	public final void recalc() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();

		// The image is translucent and one pixel wider and taller than the reported size; this
		// needs a default screen device from the local GraphicsEnvironment.
		BufferedImage buffer = gc.createCompatibleImage(getWidth() + 1, getHeight() + 1, Transparency.TRANSLUCENT);
		Graphics g = buffer.getGraphics();
		try {
			paintBitmap((Graphics2D) g);
		} finally {
			g.dispose();
		}

		// Clearing first leaves only the new image in the buffer, and the serial number bump marks
		// the output as changed.
		pgGraphics.drawbuffer.clear();
		pgGraphics.drawbuffer.drawImage(pgGraphics.floatingCoord, buffer, RMat.identity);
		increaseSerialNumber();
	}

	public PGElement[] createOutput(Dispatcher dispatcher) {
		pgGraphics = new PGDockableGraphics(dispatcher);
		output = new PGElement[] { pgGraphics };
		pgGraphics.algorithm = this;
		return output;
	}

	protected void setInfoString(String s) {
		pgGraphics.setInfoString(s);
	}

	/**
	 * Returns false for every click.
	 */
	public boolean performAction(Dispatcher dispatcher, int x, int y) {
		return false;
	}
}
