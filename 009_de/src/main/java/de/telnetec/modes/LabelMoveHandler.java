/*
 * Moves an element's label with the pointer while shift is held. Press records the label state for
 * undo, and each press and drag sets the picked port's offset to the pointer and recomputes the
 * element. Release files the recorded command with the undo manager. It reads and writes the state
 * that Move.press shares with it: the picked element, the picked hit and the dragging flag.
 */
package de.telnetec.modes;

import de.telnetec.geometry.LabelState;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoableCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoCallback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class LabelMoveHandler implements MoveHandler {
    /**
     * Undo callback that recomputes the element's result and refreshes the view when it runs.
     */
    private final class Operation implements UndoCallback {
        private final PGElement element;

        Operation(final PGElement element) {
            this.element = element;
        }

        public boolean execute() {
            element.algorithm.updateResult();
            Dispatcher.updater.refresh(move.dispatcher);
            return true;
        }
    }

    private final Move move;

    LabelMoveHandler(final Move move) {
        this.move = move;
    }

    public void keyPressed(final KeyEvent ke) {
    }

    public void keyReleased(final KeyEvent ke) {
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void press(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        final PGElement element = move.getPickedElement();
        final UndoCallback action = new Operation(element);
        // The picked element must be a Point2. The command keeps a clone of its label state taken
        // at press time next to the live state object, under the name "LabelMove".
        move.setMoveTarget(new UndoableCommand(action, (LabelState) ((Point2) move
                .getPickedElement()).state.clone(), ((Point2) move
                .getPickedElement()).state, move.getPickedElement(),
                "LabelMove"));
        move.pickedHit.setPortOffset(me.getX(), me.getY());
        move.getPickedElement().algorithm.updateResult();
        Dispatcher.updater.refresh(move.dispatcher);
    }

    public void drag(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        // Move.press sets dragging on every press, so the selection switches to the picked element
        // only once per gesture, on its first drag.
        if (move.dragging) {
            move.dispatcher.kernel.clearSelection();
            move.dispatcher.kernel.markSelected(move.getPickedElement(), true);
            move.dragging = false;
        }
        move.pickedHit.setPortOffset(me.getX(), me.getY());
        move.getPickedElement().algorithm.updateResult();
        Dispatcher.updater.refresh(move.dispatcher);
    }

    public void release(final MouseEvent me, Vec offset, final ViewPort comp) {
        // Clears the dragging mark that Move.press put on the picked hit before the recorded
        // command is handed to the undo manager.
        move.pickedHit.dragging = false;
        move.dispatcher.undoManager.add(move.getMoveTarget());
        Dispatcher.updater.refresh(move.dispatcher);
    }

}
