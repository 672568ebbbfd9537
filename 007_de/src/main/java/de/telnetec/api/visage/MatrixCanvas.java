/*
 * Canvas that draws the owner's adjacency matrix while the owner is visible, using the matrix's
 * preferred size as width and its size as height.
 */
package de.telnetec.api.visage;

import de.telnetec.toolkit.ToolCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

class MatrixCanvas extends ToolCanvas {
    final MatrixElement owner;

    MatrixCanvas(MatrixElement owner) {
        this.owner = owner;
    }

    @Override
    public void paint(Graphics g) {
        // The flag is read on each paint, so a change in visibility shows at the next repaint.
        if (owner.visible) {
            owner.matrix.paint((Graphics2D) g);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(owner.matrix.getPreferredSize(), owner.matrix
                .getSize());
    }

}
