/*
 * Pans a Euclidean view port by dragging; other view ports are ignored. A press snapshots the view
 * transform into an undo assignment, records the pixel and switches drawing to HUSH. Each drag,
 * and the release, shifts etrans by the pixel change since the last event and updates the bounds;
 * the release then restores FINAL drawing and pushes the undo.
 */
package de.telnetec.modes;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class Translation extends Mode {

    @Override
    public boolean allowsPolar() {
	return true;
    }

    @Override
    public void select() {
	super.select();
	dispatcher.ports.setCursor(Cursor.MOVE_CURSOR, EuclideanPort.class);
    }

    @Override
    public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
	if (s instanceof EuclideanPort) {
	    EucTransRestorer restorer = new EucTransRestorer((EuclideanPort) s);
	    undo = new UndoAssignment(restorer, restorer, s, s, "Translation");

	    start.move(e.getX(), e.getY());
	    dispatcher.drawMode.value = DrawMode.HUSH;
	}
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
	if (s instanceof EuclideanPort) {
	    double yshift = e.getY() - start.y;
	    double xshift = e.getX() - start.x;

	    ((EuclideanPort) s).etrans.translate(xshift, yshift);
	    ((EuclideanPort) s).updateBounds();
	    // Resetting start makes every shift incremental: from (100, 50) to (110, 45) translates by
	    // (10, -5), and a further move to (112, 45) adds only (2, 0).
	    start.move(e.getX(), e.getY());
	}
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
	if (s instanceof EuclideanPort) {
	    double yshift = e.getY() - start.y;
	    double xshift = e.getX() - start.x;

	    ((EuclideanPort) s).etrans.translate(xshift, yshift);
	    ((EuclideanPort) s).updateBounds();
	    start.move(e.getX(), e.getY());
	    dispatcher.drawMode.value = DrawMode.FINAL;
	    dispatcher.undoManager.addUndo(undo);
	}
    }

    private UndoAssignment undo;
    public Point start = new Point(0, 0);
    public Point moved = new Point(0, 0);

}
