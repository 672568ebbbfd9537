/*
 * Canvas that paints the owning control's VertexQueue while the control is visible. It asks for
 * the queue's fixed width and its current height, which grow by one cell per vertex.
 */
package de.telnetec.api.visage;

import de.telnetec.toolkit.ToolkitCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

final class VertexQueueCanvas extends ToolkitCanvas {
	private VertexQueueControl owner;

	VertexQueueCanvas(VertexQueueControl owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void paint(Graphics g) {
		if (owner.visible) {
			owner.queue.paint((Graphics2D) g);
		}
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(VertexQueue.getWidth(), owner.queue.getHeight());
	}
}
