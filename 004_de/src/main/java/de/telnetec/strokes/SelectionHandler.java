/*
 * Drags an element that is already marked selected and makes the move undoable. When the gesture
 * turns out to be a quick tap soon after a select stroke, it moves the element back and performs a
 * selection instead. hitTest must run before press: it stores the hit element and the press time
 * and position that release compares. press moves the element's algorithm to the pointer and drag
 * keeps moving it. release then either commits a MoveUndo whose FinishCallback recomputes the
 * construction, or restores the start point and calls SelectStroke.select at the midpoint.
 */
package de.telnetec.strokes;

import app.export.Coordinates;
import app.export.SelectStroke;

import de.telnetec.algorithms.MovingAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MoveUndo;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;
import de.telnetec.ports.DrawableElement;

import java.awt.event.MouseEvent;

public final class SelectionHandler implements MouseHandler {
    /**
     * Controller of the current gesture; set in press and also read by FinishCallback.
     */
    CindyController host;
    private PGElement element;
    private Vec startPoint;
    private boolean moved;
    private MoveUndo undoAction;
    private MovingAlgorithm algorithm;
    private DrawableElement hit;
    private SelectStroke selectTool;
    private Vec tmpPoint;
    private long pressTime;
    private int pressX;
    private int pressY;

    private SelectionHandler(SelectStroke h) {
        startPoint = new Vec(0.0D, 0.0D, 0.0D);
        selectTool = null;
        tmpPoint = new Vec(0.0D, 0.0D, 0.0D);
    }

    public SelectionHandler() {
        this(null);
    }

    public final void setSelectTool(SelectStroke h) {
        selectTool = h;
    }

    @Override
    public final void press(MouseEvent event, Vec v, Port area, CindyController canvas) {
        host = canvas;
        element = hit.element;

        // The cast requires the hit element to be driven by a MovingAlgorithm.
        algorithm = ((MovingAlgorithm) element.algorithm);

        // startPoint stays at the origin while the construction is frozen; otherwise it takes the
        // press position below.
        startPoint.setCoordinates(0.0D, 0.0D, 0.0D);
        moved = false;

        FinishCallback l = new FinishCallback(this, element);
        undoAction = new MoveUndo(host, l, element);

        host.construction.setDragging(element, true);

        algorithm.setPosition(element, v);
        host.dragInfo.active = 1;
        host.move(algorithm);

        if (!host.construction.frozen) {
            startPoint.copyFrom(v);
        }
    }

    @Override
    public final void drag(MouseEvent event, Vec v) {
        moveTo(v);
    }

    /**
     * Only on the first move after a press, the element is then stepped from startPoint toward v
     * in lambda steps of 0.1 while lambda stays below 1; moved stays true until the next press
     * resets it.
     */
    private void moveTo(Vec v) {
        algorithm.setPosition(element, v);
        host.move(algorithm);
        host.updater.suspend();
        host.updater.resume();
        if (!moved) {
            for (double lambda = 0.0D; lambda < 1.0D; lambda += 0.1D) {
                tmpPoint.interpolate((Coordinates) startPoint, (Coordinates) v, lambda);
                algorithm.setPosition(element, tmpPoint);
                host.move(algorithm);
            }
        }
        moved = true;
    }

    @Override
    public final void release(MouseEvent event, Vec v, Port area) {
        SelectionHandler h = this;MouseEvent m = event;
        // A tap counts as a selection when a select tool is set and three limits hold. The press
        // must come at most maxGap after the last select stroke, and the gesture must last at most
        // maxDuration. The pointer may move at most maxDistance pixels, compared as squares: press
        // (10,10) and release (13,14) give 9 + 16 = 25, within a maxDistance of 5.
        if (h.selectTool != null) {
            long diff = h.pressTime - h.selectTool.getLastStrokeTime();
            if (diff <= h.selectTool.maxGap) {
                long timeDiff = System.currentTimeMillis() - h.pressTime;
                if (timeDiff <= h.selectTool.maxDuration) {
                    int dist = (m.getX() - h.pressX) * (m.getX() - h.pressX) + (m.getY() - h.pressY) * (m.getY() - h.pressY);
                    if (dist <= h.selectTool.maxDistance * h.selectTool.maxDistance) {
                        // Moves back to the start and ends dragging without recording an undo. The
                        // selection point is the integer midpoint, so (10,10) and (13,14) give
                        // (11,12).
                        moveTo(startPoint);
                        host.dragInfo.active = 0;
                        host.construction.setDragging(element, false);
                        int x = (event.getX() + pressX) / 2;
                        int y = (event.getY() + pressY) / 2;
                        area.toWorld(x, y, tmpPoint);
                        SelectStroke.select(host, area, x, y, tmpPoint);
                        return;
                    }
                }
            }
        }
        // Ordinary drop: final position, dragging off, then the undo action is committed and
        // registered.
        algorithm.setPosition(element, v);
        host.dragInfo.active = 0;
        host.move(algorithm);
        host.construction.setDragging(element, false);
        undoAction.commit();
        host.undoManager.add(undoAction);
    }

    @Override
    public final boolean hitTest(MouseEvent event, Port area) {
        // Only a press on an element already marked selected is taken, and only then are the press
        // time and position recorded.
        hit = area.elementAt(event.getX(), event.getY());
        if ((hit != null) && (hit.element.isSelected())) {
            pressTime = System.currentTimeMillis();
            pressX = event.getX();
            pressY = event.getY();
            return true;
        }
        return false;
    }
}
