/*
 * Algorithms that draw themselves onto a graphics context for a viewport.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public interface DisplayableAlgorithm extends Algorithm {
	public void drawMe(Graphics g, int width, int height, ViewPort port);
}
