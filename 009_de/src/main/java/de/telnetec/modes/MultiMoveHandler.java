/*
 * Moves several selected point elements together by one common displacement. Press snapshots each
 * element's start location, takes the picked element's location as origin and builds an undo
 * action. Drag and release move every element to its start plus the pointer's displacement from
 * origin and propagate the change; release then completes the action and files it with the undo
 * manager. The start array is indexed in step with Move.selectedElements, so that list must not
 * change between press and release.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Interactive;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoCallback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

class MultiMoveHandler implements MoveHandler {
    private final Move move;

    MultiMoveHandler(Move move) {
        this.move = move;
    }

    private Vec lastPosition = new Vec();

    private Vec target = new Vec();

    private Vec pressPosition = new Vec();

    private Vec delta = new Vec();

    private boolean dirty;

    /**
     * One start location per selected element, in the same order as move.selectedElements.
     */
    private Vec[] startVecs = new Vec[1];

    private Vec[] endVecs = new Vec[1];

    /**
     * Location of the picked element at press; drag displacements are measured from it.
     */
    private Vec origin = new Vec();

    public void keyPressed(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void press(final MouseEvent me, final Vec offset,
            final ViewPort comp) {

        // Every selected element must be a PointElement whose algorithm is Interactive, since both
        // are cast without checks.
        startVecs = new Vec[move.selectedElements.size()];
        endVecs = new Vec[move.selectedElements.size()];

        lastPosition.set(0, 0, 0);
        origin.assign(((PointElement) move.getPickedElement()).location);
        // Dehomogenized only when e or f is non-zero; otherwise the copied location is used as is.
        if (origin.f != 0 || origin.e != 0)
            origin.dehomogenize();

        dirty = false;
        final Vector selected = move.selectedElements;
        for (int i = 0; i < selected.size(); i++) {
            final PointElement pointElement = (PointElement) selected
                    .elementAt(i);
            startVecs[i] = new Vec();
            startVecs[i].assign(pointElement.location);
        }

        // Callback run through the MoveAction. It removes the selected elements' interactive
        // algorithms, clears and commits the kernel, then adds the same element objects back and
        // refreshes the ports, the view and any animation.
        final UndoCallback random = new UndoCallback() {
            private final Vector elements = selected;

            public boolean execute() {
                for (int i = 0; i < elements.size(); i++) {
                    final PGElement element = (PGElement) elements.elementAt(i);
                    if (element.algorithm instanceof Interactive) {
                        move.dispatcher.kernel
                                .removeAlgorithm((Interactive) element.algorithm);
                    }
                }

                move.dispatcher.ports.flush();
                move.dispatcher.kernel.clearAll();
                move.dispatcher.kernel.commit();
                for (int i = 0; i < elements.size(); i++) {
                    final PGElement element = (PGElement) elements.elementAt(i);
                    move.dispatcher.kernel.addElement(element);
                }
                move.dispatcher.ports.flush();
                move.dispatcher.redraw(3);
                if (move.dispatcher.animationController != null
                        && !move.dispatcher.animationController.log.isEmpty()) {
                    move.dispatcher.animationController.refresh();
                }
                Dispatcher.updater.refresh(move.dispatcher);
                return true;
            }
        };
        move.setMoveTarget(new MoveAction(move.dispatcher, random,
                move.getPickedElement()));

        pressPosition.assign(offset);
        if (pressPosition.e != 0 || pressPosition.f != 0)
            pressPosition.dehomogenize();

        // With a zero delta each element is set to its own dehomogenized start location, so press
        // moves nothing but still propagates once.
        delta.set(0.0, 0.0, 0.);

        for (int i = 0; i < selected.size(); i++) {
            final PGElement element = (PGElement) selected.elementAt(i);
            // Elements with a degenerate start, or all elements when the press position is
            // degenerate, are left where they are.
            if (pressPosition.isDegenerate() || startVecs[i].isDegenerate()) {
                // no good, either it's 0 or undefined.
            } else {
                target.assign(startVecs[i]).dehomogenize().add(delta);
                ((Interactive) element.algorithm).moveTo(element, target);
                move.dispatcher.drawMode.state = 1;
                move.dispatcher.propagate((Interactive) element.algorithm);
            }
        }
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
        // The displacement is the pointer offset minus the origin. For example, if the pointer
        // lies 3 units right of the origin, every element goes to its own start plus those same 3
        // units.
        delta.assign(offset).subtract(origin);
        for (int i = 0; i < move.selectedElements.size(); i++) {
            final PGElement element = (PGElement) move.selectedElements
                    .elementAt(i);
            if (pressPosition.isDegenerate() || startVecs[i].isDegenerate()) {
                // no good, either it's 0 or undefined.
            } else {
                target.assign(startVecs[i]).dehomogenize().add(delta);
                ((Interactive) element.algorithm).moveTo(element, target);
                move.dispatcher.propagate((Interactive) element.algorithm);
            }
        }
        move.dispatcher.redraw(3);
        if (move.dispatcher.animationController != null
                && !move.dispatcher.animationController.log.isEmpty()) {
            move.dispatcher.animationController.refresh();
        }
    }

    public void release(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        if (move.dispatcher.animationController != null)
            move.dispatcher.animationController.target = null;
        delta.assign(offset).subtract(origin);
        // drawMode.state goes back to 0 here, whereas after press it stays 1 through every drag.
        move.dispatcher.drawMode.state = 0;
        for (int i = 0; i < move.selectedElements.size(); i++) {
            final PGElement element = (PGElement) move.selectedElements
                    .elementAt(i);
            if (pressPosition.isDegenerate() || startVecs[i].isDegenerate()) {
                // no good, either it's 0 or undefined.
            } else {
                target.assign(startVecs[i]).dehomogenize().add(delta);
                ((Interactive) element.algorithm).moveTo(element, target);
                move.dispatcher.propagate((Interactive) element.algorithm);
            }
        }
        ((MoveAction) move.getMoveTarget()).complete();
        move.dispatcher.undoManager.add(move.getMoveTarget());
        if (move.dispatcher.animationController != null
                && !move.dispatcher.animationController.log.isEmpty()) {
            move.dispatcher.animationController.refresh();
        }
    }
}
