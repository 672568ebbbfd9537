/*
 * A wire segment between two junctions on the hardware view. It draws in a colour taken from its
 * master pin's value, or from its own state index when there is no master, and it hit-tests points
 * near the line. It also writes itself as a text record and rebuilds itself from one. setPos uses
 * the view, so create must run first. setPos then looks up or creates both end junctions by id,
 * adds the wire to the view and asks the view to update its wires.
 */
package de.telnetec.hardware;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

public class Wire extends Hardware {

    Junction a;

    Junction b;

    public HardwareView view;

    int state = 0;

    Pin master = null;

    public Pin getMaster() {
        return master;
    }

    public void setMaster(Pin master) {
        this.master = master;
    }

    /**
     * Indexed by a BValue's value or by state, so those numbers must lie between 0 and 4.
     */
    public static Color colors[] = { Color.white, Color.black, Color.blue,
            Color.red, Color.lightGray };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String toString() {
        return (a + "<-->" + b);
    }

    public void drawSelected(Graphics g) {
        // The line is drawn four more times in white, shifted one pixel left, up, right and down
        // in turn. The five translations add up to zero, so g ends where it started.
        if (isSelected()) {
            g.setColor(Color.white);
            g.translate(-1, 0);
            g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
            g.translate(1, -1);
            g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
            g.translate(1, 1);
            g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
            g.translate(-1, 1);
            g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
            g.translate(0, -1);
        }

    }

    public void draw(Graphics g) {
        Pin p = getMaster();
        if (p != null) {
            Object o = p.getValue();
            // A master value that is not a BValue is drawn black.
            if (o instanceof BValue)
                g.setColor(colors[((BValue) o).getValue()]);
            else
                g.setColor(Color.black);
        } else {
            g.setColor(colors[getState()]);
        }

        g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
    }

    public void drawX(Graphics g) {
        g.setColor(Color.black);
        g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
    }

    /**
     * Bounding box of the two ends, widened by 6 pixels each way. It is needed because isHot
     * measures distance to the infinite line through the ends.
     */
    private boolean inBox(int x, int y) {
        int x1 = a.getX();
        int x2 = b.getX();
        int y1 = a.getY();
        int y2 = b.getY();
        int xx1 = x1 < x2 ? x1 : x2;
        int xx2 = x1 < x2 ? x2 : x1;
        int yy1 = y1 < y2 ? y1 : y2;
        int yy2 = y1 < y2 ? y2 : y1;
        return x > xx1 - 6 && x < xx2 + 6 && y > yy1 - 6 && y < yy2 + 6;
    }

    public Object isHot(int x, int y) {
        // (normx, normy) is the wire direction turned by 90 degrees, with length nn, so dist is
        // the distance to the line times nn. For example, ends (0,0) and (10,0) give a normal of
        // (0,-10) and nn of 10; point (5,3) then gives 30, which is below 60, so it is a hit. A
        // zero-length wire has nn 0 and is never hot.
        double normx = b.getY() - a.getY();
        double normy = -(b.getX() - a.getX());
        double nn = Math.sqrt(normx * normx + normy * normy);
        double dist = (x - a.getX()) * normx + (y - a.getY()) * normy;
        dist = dist > 0 ? dist : -dist;
        if (dist < nn * 6 && inBox(x, y))
            return this;
        else
            return null;
    }

    public void write(PrintWriter out) {
        String w = this.getClass().getName();
        // Keeps only the simple class name after the last dot.
        w = w.substring(w.lastIndexOf(".") + 1, w.length());
        out.println("hardware { " + w + "();");
        // Both end positions are written first and then both junction ids, the argument order that
        // setPos takes.
        out.println("   setPos(" + a.getX() + "," + a.getY() + ","
                + b.getX() + "," + b.getY() + "," + a.getId() + ","
                + b.getId() + ");");
        out.println("   }");
    }

    public void create(Dispatcher kernel) {
        view = kernel.hardwareview;
    }

    public void setPos(Complex x1, Complex y1, Complex x2, Complex y2,
            Complex id1, Complex id2) {

        // Ids arrive as Complex values, and only the real part is used, cast to int.
        Object o1 = view.getJunctionWithId((int) id1.real);
        Object o2 = view.getJunctionWithId((int) id2.real);
        // An end with no junction of that id gets a new junction at the given position, added to
        // the view's list; its id is set below.
        if (o1 == null) {
            Junction hj = new Junction();
            hj.setPosxy((int) x1.real, (int) y1.real);
            view.junctions.addElement(hj);
            o1 = hj;
        }
        if (o2 == null) {
            Junction hj = new Junction();
            hj.setPosxy((int) x2.real, (int) y2.real);
            view.junctions.addElement(hj);
            o2 = hj;
        }
        a = (Junction) o1;
        b = (Junction) o2;
        a.setId((int) id1.real);
        b.setId((int) id2.real);
        view.wires.addElement(this);
        view.veryStupidWireUpdate();
    }

}
