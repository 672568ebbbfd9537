/*
 * Drags one element through its Interactive algorithm. Press builds an undo action, selects the
 * element, starts the drag in the dispatcher and moves the element to the pointer. Drag moves and
 * propagates on each event and, when a marker listener exists, broadcasts the move. Release sets
 * the final position, commits the move in the kernel and adds the completed action to the undo
 * manager. Move.press sets pickedElement and dragAlgorithm before press is called.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Interactive;
import de.telnetec.comm.SocketListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.VecBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoCallback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class SingleMoveHandler implements MoveHandler {

    /**
     * Last pointer position seen while snapping was off; used as the start of the snap transition.
     */
    private Vec lastPosition;

    private Vec step;

    /**
     * True while snapping is on and the walk to the snapped position has already been made.
     */
    private boolean dirty;

    private final Move move;

    SingleMoveHandler(final Move move) {
        this.move = move;
        lastPosition = new Vec();
        step = new Vec();
    }

    public void keyPressed(final KeyEvent ke) {
    }

    public void keyReleased(final KeyEvent ke) {
    }

    public void keyTyped(final KeyEvent ke) {
    }

    public void press(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        lastPosition.set(0, 0, 0);
        dirty = false;
        final PGElement temp = move.pickedElement;

        // Undo callback that, for an interactive element, removes its algorithm, clears and
        // commits the kernel, adds the element back and refreshes the ports, view and animation;
        // for other elements it does nothing.
        final UndoCallback element = new UndoCallback() {
            private final PGElement element = temp;

            public boolean execute() {
                if (element.algorithm instanceof Interactive) {
                    move.dispatcher.kernel
                            .removeAlgorithm((Interactive) element.algorithm);
                    move.dispatcher.ports.flush();
                    move.dispatcher.kernel.clearAll();
                    move.dispatcher.kernel.commit();
                    move.dispatcher.kernel.addElement(element);
                    move.dispatcher.ports.flush();
                    move.dispatcher.redraw(3);
                    if (move.dispatcher.animationController != null
                            && !move.dispatcher.animationController.log
                                    .isEmpty()) {
                        move.dispatcher.animationController.refresh();
                    }
                    Dispatcher.updater.refresh(move.dispatcher);
                }
                return true;
            }
        };
        move.setMoveTarget(new MoveAction(move.dispatcher, element,
                move.pickedElement));
        // The animation target follows this element during the drag and is cleared in release.
        if (move.dispatcher.animationController != null)
            move.dispatcher.animationController.target = temp;
        move.dispatcher.kernel.select(move.pickedElement);
        move.dispatcher.startDrag(move.pickedElement);
        move.dragAlgorithm.moveTo(move.pickedElement, offset);
        move.dispatcher.drawMode.state = 1;
        move.dispatcher.propagate(move.dragAlgorithm);
        move.dispatcher.redraw(3);
        if (!move.dispatcher.kernel.snapping) {
            lastPosition.assign(offset);
        }
        if (move.dispatcher.animationController != null
                && !move.dispatcher.animationController.log.isEmpty()) {
            move.dispatcher.animationController.refresh();
        }
    }

    public void drag(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        move.dragAlgorithm.moveTo(move.pickedElement, offset);
        move.dispatcher.propagate(move.dragAlgorithm);
        move.dispatcher.redraw(3);

        // Each drag event sends eight messages: the word "move", the element's name and the six
        // offset components a to f as decimal strings.
        final SocketListener marker = move.dispatcher.getMarker();
        if (marker != null) {
            marker.broadcast("move");
            marker.broadcast(move.pickedElement.name);
            marker.broadcast(Double.toString(offset.a));
            marker.broadcast(Double.toString(offset.b));
            marker.broadcast(Double.toString(offset.c));
            marker.broadcast(Double.toString(offset.d));
            marker.broadcast(Double.toString(offset.e));
            marker.broadcast(Double.toString(offset.f));

        }
        if (!move.dispatcher.kernel.snapping) {
            dirty = false;
            lastPosition.assign(offset);
        } else {
            // On the first snapped event after free movement, the element is walked from the last
            // free position toward the snapped one in interpolation steps of 0.1, propagating each
            // step. Later snapped events skip the walk until snapping turns off and resets dirty.
            if (!dirty) {
                // walk from the last free position to the snapped one in steps
                for (double i = 0; i < 1; i += 0.1) {
                    step.interpolate((VecBase) lastPosition, (VecBase) offset, i);
                    move.dragAlgorithm.moveTo(move.pickedElement, step);
                    move.dispatcher.propagate(move.dragAlgorithm);
                }
            }
            dirty = true;
        }
        if (move.dispatcher.animationController != null
                && !move.dispatcher.animationController.log.isEmpty()) {
            move.dispatcher.animationController.refresh();
        }
    }

    public void release(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        if (move.dispatcher.animationController != null)
            move.dispatcher.animationController.target = null;
        // The final position is set before drawMode returns to 0 and the kernel commits the move;
        // the undo action is completed and filed last.
        move.dragAlgorithm.moveTo(move.pickedElement, offset);
        move.dispatcher.drawMode.state = 0;
        move.dispatcher.propagate(move.dragAlgorithm);
        move.dispatcher.kernel.commitMove();
        ((MoveAction) move.getMoveTarget()).complete();
        move.dispatcher.undoManager.add(move.getMoveTarget());
        if (move.dispatcher.animationController != null
                && !move.dispatcher.animationController.log.isEmpty()) {
            move.dispatcher.animationController.refresh();
        }
    }

}
