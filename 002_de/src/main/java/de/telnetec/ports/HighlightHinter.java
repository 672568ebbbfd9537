/*
 * Collects freehand highlight strokes as polygons and draws them in yellow before and after the
 * main drawing. startNew opens a polygon and adds it to the list, highlight appends points to that
 * latest polygon, and clear empties the list; highlight needs a prior startNew, and after clear
 * points go to a polygon no longer drawn until startNew is called.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HighlightHinter implements Hinter {
  static Logger cat = Logger.getLogger(HighlightHinter.class.getName());
  
  Polygon highlightPositions;
  private Color yellow = new Color(1.0f, 1.0f, 0.0f, 0.1f);

  private Vector polygons = new Vector(10);

  public void drawPreHint(Graphics2D g, ViewPort p) {
      
    g.setColor(Color.yellow);
    for(int i=0;i<polygons.size();++i){
    CGraphics.drawPolygon(g,(Polygon)(polygons.elementAt(i)),25);
    }
  }
  
  public void drawPostHint(Graphics2D g, ViewPort p) { 
    
    // The post hint uses yellow at alpha 0.1, so strokes over the drawing stay see-through, while
    // the pre hint is opaque.
    g.setColor(yellow);
    for(int i=0;i<polygons.size();++i){
      CGraphics.drawPolygon(g,(Polygon) polygons.elementAt(i),25);
    }
    
  }

  public void highlight(int x, int y) {
    highlightPositions.addPoint(x, y);    
  }

  public void clear() {
    polygons.clear();
  }

  public void startNew() {
    highlightPositions = new Polygon();
    polygons.addElement(highlightPositions);
  }
  
}
