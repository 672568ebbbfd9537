/*
 * Canvas for AdjacencyMatrixControl that paints the matrix only while the control is visible. It
 * asks for a preferred size of the matrix's extent in width and its pixel size in height.
 */
package de.telnetec.api.visage;

import de.telnetec.toolkit.ToolkitCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

final class MatrixCanvas extends ToolkitCanvas {
    private AdjacencyMatrixControl owner;

    MatrixCanvas(AdjacencyMatrixControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paint(Graphics g) {
        if (owner.visible) owner.matrix.paint((Graphics2D) g);
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(owner.matrix.getExtent(),owner.matrix.getPixelSize());
    }
    
}
