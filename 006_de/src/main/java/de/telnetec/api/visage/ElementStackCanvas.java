/*
 * Canvas that paints the owning control's ElementStack only while the control's visible flag is
 * set. Its preferred size is the stack's own width and height.
 */
package de.telnetec.api.visage;

import de.telnetec.toolkit.ToolkitCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

final class ElementStackCanvas extends ToolkitCanvas {
	private ElementStackControl owner;

	ElementStackCanvas(ElementStackControl owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void paint(Graphics g) {
		// When hidden, nothing is painted, but getPreferredSize still reserves the stack's area.
		if (owner.visible) {
			owner.stack.paint((Graphics2D) g);
		}
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(owner.stack.getWidth(), owner.stack.getHeight());
	}
}
