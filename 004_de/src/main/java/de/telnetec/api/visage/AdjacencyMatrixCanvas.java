/*
 * Swing panel for an AdjacencyMatrixTool that paints the matrix only while the tool is active. Its
 * preferred size is the matrix size, which is square, so the order of the arguments does not
 * change the result.
 */
package de.telnetec.api.visage;

import app.export.DrawingPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

final class AdjacencyMatrixCanvas extends DrawingPanel {
	private AdjacencyMatrixTool tool;

	AdjacencyMatrixCanvas(AdjacencyMatrixTool tool) {
		this.tool = tool;
	}
	
    @Override
    public final void paint(Graphics gc) {
        if (tool.active) tool.matrix.paint((Graphics2D) gc);
    }

    @Override
    public final Dimension getPreferredSize() {        
        return new Dimension(tool.matrix.getHeight(), tool.matrix.getWidth());
    }
}
