package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
 * Draws onto a view port. Unlike Paintable, it does not extend Constructible.
 */
public interface OverlayPaintable {

	public abstract void paint(Graphics g, int dim, int mode, ViewPort port);
	
}
