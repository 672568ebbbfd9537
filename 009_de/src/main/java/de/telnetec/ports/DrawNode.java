package de.telnetec.ports;

import java.awt.Graphics2D;

// abstract node that is drawn onto a DrawingPort
public abstract class DrawNode {
	/**
	 * Nodes are chained through next and parent; refresh does nothing unless overridden.
	 */
	public abstract void attach(DrawNode drawNode);

	public abstract int getKind();

	public abstract void draw(Graphics2D graphics, DrawingPort port);

	public abstract DrawNode copy();

	public void refresh() {
	}

	// links to neighbouring nodes
	DrawNode parent;
	public DrawNode next;
}
