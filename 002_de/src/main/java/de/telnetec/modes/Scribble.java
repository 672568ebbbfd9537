/*
 * Draws freehand strokes straight onto a port's graphics without adding anything to the
 * construction. A press draws a dot, each drag draws a segment from the last point, and the
 * release draws one final segment. While allPorts is true, every handler returns at once. The
 * colour is the entry of the port's colour table at the index held in color.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ObservableInt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class Scribble extends Mode {
    public boolean allowsPolar() { return true; }

    public ObservableBool allPorts =
      new ObservableBool("scribbleAll", false);
    /**
     * Index into the port's colour table, starting at 2.
     */
    public ObservableInt color = 
      new ObservableInt("scribbleColor", 2);

    public Point last = new Point();
    public Point next = new Point();

    public void mousePressed(MouseEvent e, Vec v, ViewPort port) {
        if (allPorts.value) {
            return;
        }

        last.x = e.getX();
        last.y = e.getY();
        Graphics g = port.getGraphics();
        g.setColor(port.getColorSpace().ctable[color.value]);
        g.drawLine(last.x, last.y, last.x, last.y);
        g.dispose();
    }

    public void mouseClicked(MouseEvent e, Vec v, ViewPort port) {}
    
    public void mouseDragged(MouseEvent e, Vec v, ViewPort port) {
        if (allPorts.value) {
            return;
        }

        next.x = e.getX();
        next.y = e.getY();
        Graphics g = port.getGraphics();
        g.setColor(port.getColorSpace().ctable[color.value]);
        g.drawLine(last.x, last.y, next.x, next.y);
        g.dispose();

        // last and next are swapped so the two Point objects are reused, and the new position
        // becomes the start of the next segment.
        Point h = last;
        last = next;
        next = h;
    }

    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
        mouseDragged(e, v, port);
    }

}
