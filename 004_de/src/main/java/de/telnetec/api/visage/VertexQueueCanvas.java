/*
 * Swing panel for a QueueView that paints the queue only while the view is active and asks for the
 * queue's fixed width and its item-dependent height.
 */
package de.telnetec.api.visage;

import app.export.DrawingPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

final class VertexQueueCanvas extends DrawingPanel {

    private QueueView view;
    
    VertexQueueCanvas(QueueView view) {
        this.view = view;
    }

    @Override
    public final void paint(Graphics gc) {
        if (view.active) view.queue.paint((Graphics2D) gc);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(VertexQueue.getWidth(), view.queue.getHeight());
    }
}
