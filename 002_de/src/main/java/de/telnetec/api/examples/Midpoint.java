package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.math.Point2D;
import de.telnetec.toolkit.Util;

import org.apache.log4j.Logger;

/**
 * Einfachster Kernel, um zwei Punkte in den Mittelpunkt zu heften.
 * Veranschaulicht, wie man Punkte aus der GUI als Input erhält,
 * wie man die Koordinaten der Punkte abfragen kann und wie man 
 * Punkt innerhalb eines Kernles erzeugen/kopieren kann.
 *
 */
public class Midpoint extends ExternalElement {

    private static final Logger cat = Logger.getLogger("de.telnetec.api.examples.Midpoint");
    
    CPoint point1, point2;
    /**
     * These buffers are filled by getCoord on every recalc instead of allocating new points.
     */
    Point2D p1 = new Point2D(), p2 = new Point2D();
    
    CPoint midpoint;
    Point2D mid = new Point2D();
        
    public void init() {
        CPoint[] input = getInputPoints();
        // init fails with IllegalArgumentException unless exactly two input points are given;
        // recalc reads both.
        if (input.length != 2) {
            throw new IllegalArgumentException("There should be exactly two points in the input");
        }
        point1 = input[0];
        point2 = input[1];
        // The output point is created once; recalc only moves it.
        midpoint = createNewOutputPoint();
        cat.debug(midpoint);
    }

    public void recalc(DrawBuffer eg) {
        getCoord(point1, p1);
        getCoord(point2, p2);
        Util.mid(mid,p1,p2);
        moveTo(midpoint,mid);
    }
    
}
