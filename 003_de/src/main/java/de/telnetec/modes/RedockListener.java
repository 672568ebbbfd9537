/*
 * Drags a dockable element between dock positions. A press wraps the move in a ModeAction with a
 * DockHandle for undo and highlights the element's current redock panel. Each drag moves the
 * element through the port and moves the highlight to the new panel. A release removes the
 * highlight and records the ModeAction made on press.
 */
package de.telnetec.modes;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.DockHandle;
import de.telnetec.geometry.ModeAction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class RedockListener implements ModeHandler {
    /**
     * Panel currently highlighted as the target's redock callback, or null when there is none.
     */
    private PGElement redockedPanel;
    final Move move;

    RedockListener(Move move) {
        this.move = move;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * The ModeAction stored in move.board is what mouseReleased records, so a press must come
     * before the release.
     */
    public void mousePressed(MouseEvent e, Vec vec, PortView p) {
        PGElement mover = move.target;

        RedockCallback redockCallback = new RedockCallback(this, mover);
        move.board =
                new ModeAction(redockCallback,
                               new DockHandle((AbstractDockablePG) move.target),
                               move.target, move.target, "Redock");

        redockedPanel = ((AbstractDockablePG) move.target).redockCallback;
        if (redockedPanel != null) {
            redockedPanel.setHighlighted(true);
        }

        move.target.algorithm.refresh();
        move.target.algorithm.invalidate();
        ConstructionPort.REPAINTER.repaint(move.construction);
    }

    public void mouseDragged(MouseEvent e, Vec vec, PortView p) {
        // The position is corrected by the Move's stored offsets, and the part that was hit is
        // passed along.
        p.moveDockable((AbstractDockablePG) move.target, move.hitPart,
                       e.getX() + move.offsetX, e.getY() + move.offsetY, vec,
                       move.construction.kernel);

        // The old highlight is cleared before the new panel is read, so at most one panel stays
        // highlighted even when the target changes.
        if (redockedPanel != null) {
            redockedPanel.setHighlighted(false);
        }
        redockedPanel = ((AbstractDockablePG) move.target).redockCallback;
        if (redockedPanel != null) {
            redockedPanel.setHighlighted(true);
        }

        move.target.algorithm.refresh();
        move.target.algorithm.invalidate();

        ConstructionPort.REPAINTER.repaint(move.construction);

    }

    /**
     * Only the highlight and the undo record differ from a drag event; the refresh, invalidate and
     * repaint sequence is the same.
     */
    public void mouseReleased(MouseEvent e, Vec vec, PortView p) {
        if (redockedPanel != null) {
            redockedPanel.setHighlighted(false);
        }

        move.target.algorithm.refresh();
        move.target.algorithm.invalidate();
        move.construction.undoManager.record(move.board);

        ConstructionPort.REPAINTER.repaint(move.construction);
    }

}
