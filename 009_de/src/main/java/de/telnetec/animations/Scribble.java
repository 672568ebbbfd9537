/*
 * Records freehand strokes as a list of point lists and writes them out as script calls.
 * newStroke2 must run before the first addPoint, because addPoint appends to the last stroke and
 * throws when there is none. Both methods clear the registered set, so after any change register
 * attaches a fresh ScribbleHandler to an object again.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.math.Location;
import de.telnetec.ports.HandleListener;
import de.telnetec.ports.Listenable;
import de.telnetec.ports.ScribbleHandler;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

public class Scribble {
  // Vector of Vectors of Location
  public Vector strokes = new Vector();
  private static Random random = new Random();
  public boolean geometric = false;
  public Point2 primaryGroup=null;
  public Point2 secondaryGroup=null;
  
  public Scribble() {
  }

  public void newStroke2() {
    Vector v = new Vector();
    strokes.addElement(v);
    registered.clear();
  }

  public void addPoint(Location point) {
    ((Vector) strokes.lastElement()).addElement(point);
    registered.clear();
  }
  private HashSet registered = new HashSet();
  /**
   * Each Listenable gets at most one handler until the next stroke or point clears the set.
   */
  public void register(Listenable obj) {
    if (!registered.contains(obj)) {
      ScribbleHandler sh=new ScribbleHandler();
      sh.setTarget(obj.getTarget());
      sh.owner=this;
      ((HandleListener)sh).listenable=obj;
      obj.attach(sh);
      registered.add(obj);
    }
  }  
  
  /**
   * Coordinates are written as floats. When geometric is set, geometricScribble is written after
   * every stroke, not once.
   */
  public void writeScript(PrintWriter writer, 
                          PGElement element) 
  {
    writer.println("  " + element + ".setScribble();");
    for (int i = 0; i < strokes.size(); i++) {
      writer.println("   " + element + ".newStroke();");
      Vector points = (Vector) strokes.elementAt(i);
      for (int j = 0; j < points.size(); j++) {
        Location pt = (Location) points.elementAt(j);
        writer.println("    " + element + ".addScribblePoint("
                       + (float)pt.getX() + ","
                       + (float)pt.getY() + ");");
      }
      if (geometric) {
        writer.println("   " + element + ".geometricScribble();");
      }
    }
  }

  /**
   * The stroke starts at the origin and adds nextInt(5)+5 points, between 5 and 9. Each coordinate
   * is nextInt(1000)/100 - 5, a value from -5 to 4.99: 750 gives 2.5. The Location is then scaled
   * by size.
   */
  public static Scribble randomScribble(double size) {
    Scribble sc = new Scribble();
    int number = random.nextInt(5) + 5;
    sc.newStroke2();
    sc.addPoint(new Location(0, 0));
    for (int i = 0; i < number; i++) {
      sc.addPoint(new Location(random.nextInt(1000) / 100d - 5, 
                               random.nextInt(1000) / 100d - 5).
                  scaled(size));
    }
    
    return sc;
  }
}
