package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.api.Segment;
import de.telnetec.math.Point2D;
import de.telnetec.toolkit.Util;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Kernel, der einen Punkt in den Mittelpunkt dreier Punkte heftet
 * und das Dreieck der drei Punkte zeichnet.
 * Veranschaulicht, wie man Punkte aus der GUI als Input erhält,
 * wie man die Koordinaten der Punkte abfragen kann und wie man 
 * Punkt innerhalb eines Kernles erzeugen/kopieren kann.
 *
 */
public class Midpoint3 extends ExternalElement {

    /**
     * Uses the Midpoint logger name, so this class's debug output appears under that category.
     */
    private static final Logger cat = Logger.getLogger("de.telnetec.api.examples.Midpoint");
    
    CPoint point1;
    CPoint point2;
    CPoint point3;
    
    Point2D p1 = new Point2D();
    Point2D p2 = new Point2D();
    Point2D p3 = new Point2D();
    
    CPoint midpoint;
    Point2D mid = new Point2D();
    
    private Segment edge1;
    private Segment edge2;
    private Segment edge3;
        
    public void init() {
        CPoint[] input = getInputPoints();
        // Exactly three input points are required; recalc reads all three.
        if (input.length != 3) {
            throw new IllegalArgumentException("There should be exactly three points in the input");
        }
        point1 = input[0];
        point2 = input[1];
        point3 = input[2];
        
        // The triangle sides are built once from the input points and redrawn on every recalc.
        edge1 = new Segment(point1,point2);
        edge2 = new Segment(point2,point3);
        edge3 = new Segment(point3,point1);
        
        midpoint = createNewOutputPoint();
        cat.debug(midpoint);
    }

    public void recalc(DrawBuffer eg) {
        getCoord(point1, p1);
        getCoord(point2, p2);
        getCoord(point3, p3);
        Util.mid(mid,p1,p2,p3);
        moveToForced(midpoint,mid);
        eg.setLineColor(Color.green);
        eg.drawSegment(edge1);
        eg.drawSegment(edge2);
        eg.drawSegment(edge3);
    }
    
}
