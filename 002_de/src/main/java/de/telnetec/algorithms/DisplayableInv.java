package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
 * 
 * An auxiliary interface used during rendering.
 * 
 *
 */
public interface DisplayableInv {
	/**
	 * Same arguments as drawMe, for the auxiliary pass during rendering.
	 */
	public void drawMeInv(Graphics g, int width, int height, ViewPort port);
}
