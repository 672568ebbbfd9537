package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
 * A Constructible that can also draw itself onto a view port.
 */
public interface Paintable extends Constructible {

	public abstract void paint2(Graphics g, int dim, int mode, ViewPort port);

}
