/*
 * Stores freehand strokes as a vector of point vectors, writes them as script commands and can
 * build a random one-stroke scribble. Any change to the strokes clears the set of ports that have
 * observers, so the next addObserver for a port creates a fresh ScribbleObserver.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.PortHost;
import de.telnetec.ports.ScribbleObserver;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

public final class Scribble {
    
    public Vector strokes = new Vector();
    private static Random random = new Random();

    public boolean geometric = false;

    /**
     * Ports already given an observer since the last change; addObserver skips them.
     */
    private HashSet observers = new HashSet();
   
    public final void newStroke2() {
        Vector v = new Vector();
        strokes.addElement(v);
        observers.clear();
    }

    /**
     * Appends to the newest stroke, so newStroke2 must be called first; Vector.lastElement throws
     * NoSuchElementException when there is no stroke.
     */
    public final void addPoint(Point2D2 p) {
       ((Vector)strokes.lastElement()).addElement(p);
        
        observers.clear();
    }

    public final void addObserver(PortHost port) {
        if (observers.contains(port))
            return;

        ScribbleObserver obs = new ScribbleObserver();
        obs.setPointCount(port.getPointCount());
                          
        obs.owner = this;
        obs.port = port;
        port.attachObserver(obs);
        observers.add(port);
    }
    
    public final void save(PrintWriter writer, PGElement element) {
        writer.println("  " + element + ".setScribble();");

        for (int i=0; i<strokes.size(); i++) {
            writer.println("   " + element + ".newStroke();");
            Vector points = (Vector) strokes.elementAt(i);
            for (int j=0; j<points.size(); j++) {
                Point2D2 p = (Point2D2) points.elementAt(j);
                writer.println("    " + element + 
                               ".addScribblePoint(" + (float)p.xCoord + "," + 
                                                      (float)p.yCoord + ");");
            }
            
            // Emitted once per stroke, after that stroke's points, whenever geometric is set.
            if (geometric) 
                writer.println("   " + element + ".geometricScribble();");
        }
    }
    
    public static Scribble randomScribble(double scale) {
        Scribble scribble = new Scribble();
        
        // Between 5 and 9 random points follow a fixed first point at the origin.
        int points = 5 + random.nextInt(5);

        scribble.newStroke2();
        scribble.addPoint(new Point2D2(0,0));

        for (int i=0; i<points; i++) {
            // nextInt(1000)/100.0 - 5 spans -5 to 4.99 in steps of 0.01; a draw of 250 gives -2.5
            // before divide(scale).
            double x = random.nextInt(1000)/100.0 - 5;
            double y = random.nextInt(1000)/100.0 - 5;

            scribble.addPoint(new Point2D2(x,y).divide(scale));
        }

        return scribble;
    }
}
