/*
 * Handles rubber-band selection: a press attaches a selection rectangle to the port, and each drag
 * and the release resize it and rebuild the kernel's set of movers from the elements inside it.
 * The release then removes the rectangle from the port.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.PortView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

class MultiSelectListener implements ModeHandler {
    SelectionRect rect;
    /**
     * Reused list of the elements inside the rectangle, emptied before each collection.
     */
    private ArrayList hits;

    final Move move;

    MultiSelectListener(Move move) {
        this.move = move;

        rect = new SelectionRect(this);
        hits = new ArrayList();
    }

    public void mousePressed(MouseEvent e, Vec vec, PortView p) {
        p.setSelectionRect(rect);
        rect.start(vec);
        rect.update(vec, p);
    }

    public void mouseDragged(MouseEvent e, Vec vec, PortView p) {
        rect.update(vec, p);
        // Movers are cleared before the new set is applied, so elements that have left the
        // rectangle stop moving.
        move.construction.kernel.clearMovers();
        hits.clear();

        p.collectInRect(hits, rect.anchorX, rect.anchorY);

        move.construction.kernel.setMovers(hits, true);
    }

    /**
     * Repeats the drag step for the final pointer position before taking the rectangle off the
     * port.
     */
    public void mouseReleased(MouseEvent e, Vec vec, PortView p) {
        rect.update(vec, p);
        move.construction.kernel.clearMovers();
        hits.clear();
        p.collectInRect(hits, rect.anchorX, rect.anchorY);

        move.construction.kernel.setMovers(hits, true);

        p.removeSelectionRect(rect);
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
