/*
 * Keeps an ordered column of docked elements at the right edge of a viewport, with one strategy
 * per Dispatcher held in a static map. dock turns a drop position into a slot index, and
 * applyStrategy places an element by its index. The hinter draws the slot frame once a change has
 * been made. Each insertion or removal raises the algorithm serial number of every element whose
 * slot moves.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Vector;

public class BillyDockingStrategy extends DockingStrategy {
  private Vector<PGElement> pgElements = new Vector<>();
  private static final int PADDING = 8;
  private static final int ELEM_HEIGHT = 38;
  private static final int ELEM_WIDTH = 50;
  private boolean drawHint = false;
  
  private static HashMap<Dispatcher, BillyDockingStrategy> billys = new HashMap<>(); 
  public static BillyDockingStrategy getUniqueInstance(Dispatcher dispatcher) {
    BillyDockingStrategy bds = billys.get(dispatcher);
    if (bds == null) {
      bds = new BillyDockingStrategy();
      billys.put(dispatcher, bds);
    }
    return bds;
  }
  
  private BillyDockingStrategy() {
  }
  
  public void reset() {
    pgElements.clear();
  }
  
  public boolean dock(AbstractDockablePG p, DockableViewPortElement vpe, int x, int y, Vec pos, Construction construction, ViewPort viewport) {
    // A drop counts only inside the strip of width ELEM_WIDTH+2*PADDING at the right edge, and no
    // lower than one slot past the last element.
    if (y < 0) return false;
    if (x < (viewport.getWidth() - ELEM_WIDTH - 2 * PADDING)) return false;
    if (y >= (pgElements.size() + 1) * ELEM_HEIGHT + PADDING) return false; 
    
    drawHint = true;
    
    // Integer division truncates toward zero, so y from 0 to 45 gives slot 0 and y from 46 to 83
    // gives slot 1.
    int index = (y - PADDING) / ELEM_HEIGHT;
    
    pgElements.insertElementAt(p, index);
    // The elements after the insertion point each moved down one slot, so their serial numbers are
    // raised.
    for (int i =index+1; i<pgElements.size(); i++){
      AbstractDockablePG abstractDockablePG = (AbstractDockablePG)pgElements.elementAt(i);
      abstractDockablePG.algorithm.increaseSerialNumber();
    }
    
    return true;
  }

  public void applyStrategy(DockableViewPortElement element) {
    // Slot k sits at y = (k+1)*38+8; an element not in the list gets index -1 and so lands at y =
    // 8.
    element.referencePoint.setLocation(
        element.viewport.getWidth()-ELEM_WIDTH-PADDING,
        (pgElements.indexOf(element.idea)+1)*ELEM_HEIGHT+PADDING);
  }

  public Hinter getHinter(ViewPort port) {
    return new Hinter() {
      public void drawPreHint(Graphics2D g, ViewPort p) {
        if (!drawHint) return;
        
        int half = 4;
        // The frame has one row per element, drawn from y = 4 in steps of 38.
        int minx = p.getWidth()-ELEM_WIDTH-half-PADDING;
        int maxx = p.getWidth()-half;
        int miny = half;
        int maxy = pgElements.size() * ELEM_HEIGHT + half;
        
        g.setColor(Color.black);
        g.drawLine(minx, miny, minx, maxy);
        g.drawLine(maxx, miny, maxx, maxy);
        
        for (int i=0; i<=pgElements.size(); i++) {
          int y = miny+i*ELEM_HEIGHT;
          g.drawLine(minx, y, maxx, y);
        }
      }
      
      public void drawPostHint(Graphics2D g, ViewPort p) {
      }
      
    };
  }
  
  public void undock(AbstractDockablePG p) {
    super.undock(p);
    drawHint = true;
    int toBeRemoved = pgElements.indexOf(p);
    
    // Raised from the removed element onward, which covers p and every element that moves up.
    for (int i = toBeRemoved; i<pgElements.size(); i++){
      AbstractDockablePG abstractDockablePG = (AbstractDockablePG)pgElements.elementAt(i);
      abstractDockablePG.algorithm.increaseSerialNumber();
    }
    
    pgElements.remove(p);
  }
  
  public void dockAtEnd(AbstractDockablePG pb) {
    pgElements.add(pb);
    // A single element shows no frame; the frame appears from the second element on.
    if (pgElements.size() > 1) {
      drawHint = true;
    }
  }

  public static void removeUniqueInstance(Dispatcher dispatcher) {
    billys.remove(dispatcher);
  }
}
