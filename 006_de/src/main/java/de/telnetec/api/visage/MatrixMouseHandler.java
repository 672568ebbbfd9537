/*
 * Turns a press and release on the matrix panel into a click. Press stores the time and position
 * on the owning control, and release passes its own coordinates to matrix.handleClick only when it
 * comes soon after the press and close to it.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MatrixMouseHandler extends MouseAdapter {
    private AdjacencyMatrixControl owner;

    MatrixMouseHandler(AdjacencyMatrixControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        owner.lastPressTime = System.currentTimeMillis();
        owner.pressX = e.getX();
        owner.pressY = e.getY();
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Click test: under 500 ms and a squared distance under 100, meaning less than 10 pixels.
        // A press at (20,20) with release at (29,20) gives 81 and counts as a click, while a
        // release at (30,20) gives 100 and does not.
        if (System.currentTimeMillis() - owner.lastPressTime < 500 && (e.getX() - owner.pressX) * (e.getX() - owner.pressX) + (e.getY() - owner.pressY) * (e.getY() - owner.pressY) < 100) {
            owner.matrix.handleClick(owner.matrix.document, e.getX(), e.getY()); 
        }
    }

}
