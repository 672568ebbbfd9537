/*
 * Drives a drag of the Move's target element through three steps. A press builds an undoable
 * MoveMode around a RemoveAlgorithmAction, focuses, picks and selects the target, and places it
 * through the hit algorithm. Each drag event moves it again, records the move and, when the kernel
 * animates, interpolates frames once. A release finishes the move, applies it and records the
 * MoveMode as one undo step. All state is shared through the Move object's construction, target,
 * board and hitAlgorithm.
 */
package de.telnetec.modes;

import common.ActionRecorder;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Position;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class MoveDragListener implements ModeHandler {
    /**
     * Last position seen while not animating; it is the starting point of the interpolated frames.
     */
    private Vec startVec;
    private Vec endVec;
    /**
     * Makes the interpolation run only on the first drag event of an animated run, until a
     * non-animated event clears it.
     */
    private boolean animating;

    final Move move;

    MoveDragListener(Move move) {
        this.move = move;

        startVec = new Vec(0, 0, 0);
        endVec = new Vec(0, 0, 0);
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e, Vec vec, PortView p) {
        startVec.set(0, 0, 0);
        animating = false;

        PGElement m = move.target;

        // The undo command holds the target, and the MoveMode built around it becomes move.board,
        // which release applies and records.
        RemoveAlgorithmAction undo = new RemoveAlgorithmAction(this, m);
        move.board = new MoveMode(move.construction, undo, move.target);

        move.construction.canvas.focus = m;
        move.construction.kernel.pick(move.target);
        move.construction.select(move.target);

        move.hitAlgorithm.hit(move.target, vec);
        // Interaction mode is 1 for the length of the drag; mouseReleased sets it back to 0.
        move.construction.interaction.mode = 1;
        move.construction.paint(move.hitAlgorithm);
        move.construction.setRedraw(3);

        if (!move.construction.kernel.animate) {
            startVec.setFrom(vec);
        }

        if (move.construction.canvas != null && !move.construction.canvas.surface.isBusy())
            move.construction.canvas.refresh();
    }

    public void mouseDragged(MouseEvent e, Vec vec, PortView p) {
        move.hitAlgorithm.hit(move.target, vec);
        move.construction.paint(move.hitAlgorithm);
        move.construction.setRedraw(3);

        // Each drag event adds eight entries to the recorder: "move", the target's name, and the
        // six coordinates of vec as strings.
        ActionRecorder recorder = move.construction.getRecorder();
        if (recorder != null) {
            recorder.add("move");
            recorder.add(move.target.name);
            recorder.add(Double.toString(vec.coord1));
            recorder.add(Double.toString(vec.coord2));
            recorder.add(Double.toString(vec.coord3));
            recorder.add(Double.toString(vec.coord4));
            recorder.add(Double.toString(vec.coord5));
            recorder.add(Double.toString(vec.coord6));
        }
        if (!move.construction.kernel.animate) {
            animating = false;
            startVec.setFrom(vec);
        } else {
            if (!animating) {
                // f goes up by 0.1 while below 1.0. Adding 0.1 ten times gives just under 1.0 in
                // double arithmetic, so eleven frames are drawn, the last one almost at vec.
                for (double f = 0; f < 1.0; f += 0.1) {
                    endVec.interpolate((Position) startVec,
                                       (Position) vec, f);
                    move.hitAlgorithm.hit(move.target, endVec);
                    move.construction.paint(move.hitAlgorithm);
                }
            }
            animating = true;
        }

        if (move.construction.canvas != null && !move.construction.canvas.surface.isBusy())
            move.construction.canvas.refresh();
    }

    public void mouseReleased(MouseEvent e, Vec vec, PortView p) {
        move.construction.canvas.focus = null;

        move.hitAlgorithm.hit(move.target, vec);
        move.construction.interaction.mode = 0;
        move.construction.paint(move.hitAlgorithm);
        move.construction.kernel.finishMove();

        ((MoveMode) move.board).applyMoves();
        // move.board must be the MoveMode made in mousePressed, so a release is only valid after a
        // press on this listener.
        move.construction.undoManager.record(move.board);

        if (move.construction.canvas != null && !move.construction.canvas.surface.isBusy())
            move.construction.canvas.refresh();
    }

}
