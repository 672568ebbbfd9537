/*
 * Rotates the view of a spherical port by dragging, and ignores every other kind of port. The
 * press records an undo of the port's transform and the start pixel, and sets the draw mode to
 * HUSH. Each drag turns the map by the movement since the last event. The release applies the last
 * step, restores FINAL and registers the undo.
 */
package de.telnetec.modes;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.SpTransRestorer;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class Rotate extends Mode {

    protected Point start = new Point(0, 0);
    protected double xtheta, ytheta;
    private UndoAssignment undo;

    public boolean allowsPolar() {
        return true;
    }

    public void select() {
        super.select();
        // The move cursor is set only on spherical ports.
        dispatcher.ports.setCursor (Cursor.MOVE_CURSOR, SphericalPort.class);
    }

    public void mousePressed(MouseEvent e, Vec v, ViewPort port) {
        if (!(port instanceof SphericalPort)) {return;}

        SpTransRestorer restorer =
          new SpTransRestorer((SphericalPort)port);
        undo = new UndoAssignment(restorer, restorer, port, port, "Rotation");
        start.move(e.getX(), e.getY());
	// drawMode keeps this value during the drag and is reset to FINAL on release.
	dispatcher.drawMode.value = DrawMode.HUSH;
    }

    public void mouseDragged(MouseEvent e, Vec v, ViewPort port) {
        if (!(port instanceof SphericalPort)) {return;}

        // A drag across the full diameter turns by 180. With a diameter of 400, moving 20 px down
        // gives an xtheta of 9. Vertical motion rotates about x, and horizontal motion about y.
        xtheta = (e.getY() - start.y) * 180d / ((SphericalPort) port).strans.diameter;
        ytheta = (e.getX() - start.x) * 180d / ((SphericalPort) port).strans.diameter;
        ((SphericalPort) port).strans.map.xrot(xtheta);
        ((SphericalPort) port).strans.map.yrot(ytheta);
        port.forceRecalc();
        port.recalcTraces();
        // start moves to the current pixel so that each drag applies only the new increment.
        start.move(e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
        if (!(port instanceof SphericalPort)) {return;}

        dispatcher.drawMode.value = DrawMode.FINAL;
        xtheta = (e.getY() - start.y) * 180d / ((SphericalPort) port).strans.diameter;
        ytheta = (e.getX() - start.x) * 180d / ((SphericalPort) port).strans.diameter;
        ((SphericalPort) port).strans.map.xrot(xtheta);
        ((SphericalPort) port).strans.map.yrot(ytheta);
        port.forceRecalc();
        port.recalcTraces();
        dispatcher.undoManager.addUndo(undo);
    }
}
