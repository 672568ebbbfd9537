/*
 * Drags a dockable element and re-docks it under the pointer. Press stores a DockState snapshot in
 * an undo command and highlights the current dock parent. Each drag asks the view to dock the
 * element at the pointer shifted by Move's offsets, then moves the highlight from the old parent
 * to the new one. Release removes the highlight and files the command. After each step the
 * element's output is recreated and its result recomputed.
 */
package de.telnetec.modes;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.DockState;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoableCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoCallback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class RedockHandler implements MoveHandler {

    private final Move move;

    /**
     * Dock parent that is currently highlighted, or null.
     */
    private PGElement dockParent;

    /**
     * Undo callback that recomputes the element's result and refreshes the view when it runs.
     */
    private final class Action implements UndoCallback {
        private final PGElement element;

        Action(final PGElement element) {
            this.element = element;
        }

        public boolean execute() {
            element.algorithm.updateResult();
            Dispatcher.updater.refresh(move.dispatcher);
            return true;
        }
    }

    RedockHandler(final Move move) {
        this.move = move;
    }

    public void keyPressed(final KeyEvent ke) {

    }

    public void keyReleased(final KeyEvent ke) {

    }

    public void keyTyped(final KeyEvent ke) {

    }

    public void press(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        final PGElement element = move.getPickedElement();
        final Action action = new Action(element);
        // The picked element must be an AbstractDockablePG; the DockState is taken before anything
        // moves, under the name "Redock".
        move.setMoveTarget(new UndoableCommand(action, new DockState(
                (AbstractDockablePG) move.getPickedElement()), move
                .getPickedElement(), move.getPickedElement(), "Redock"));
        dockParent = ((AbstractDockablePG) move.getPickedElement()).dockParent;
        if (dockParent != null) {
            dockParent.setHighlighted(true);
        }
        move.getPickedElement().algorithm.createOutput();
        move.getPickedElement().algorithm.updateResult();
        Dispatcher.updater.refresh(move.dispatcher);
    }

    public void drag(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        comp
                .dockElement((AbstractDockablePG) move.getPickedElement(),
                        move.pickedHit,
                        me.getX() + move.offsetX,
                        me.getY()
                                - move.offsetY,
                        offset, move.dispatcher.kernel);

        // The old parent is unhighlighted before the new one is read, so at most one parent stays
        // highlighted even when docking changes the parent.
        if (dockParent != null){
            dockParent.setHighlighted(false);
        }
        dockParent = ((AbstractDockablePG) move.getPickedElement()).dockParent;
        if (dockParent != null) {
            dockParent.setHighlighted(true);
        }

        move.getPickedElement().algorithm.createOutput();
        move.getPickedElement().algorithm.updateResult();
        Dispatcher.updater.refresh(move.dispatcher);
    }

    public void release(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        if (dockParent != null){
            dockParent.setHighlighted(false);
        }
        move.getPickedElement().algorithm.createOutput();
        move.getPickedElement().algorithm.updateResult();
        move.dispatcher.undoManager.add(move.getMoveTarget());
        Dispatcher.updater.refresh(move.dispatcher);
    }

}
