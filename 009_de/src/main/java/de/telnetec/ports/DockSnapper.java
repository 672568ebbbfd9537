/*
 * Snaps a dockable element to a screen edge. A press near the left, right, top or bottom border
 * picks a dock mode and a grid-aligned offset. The release turns that mode and offset back into an
 * absolute position in the port's scratch location. Modes 2 and 3 measure from the top corners and
 * 4 and 5 from the bottom corners. One lazily created instance serves all callers.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

public class DockSnapper extends AbstractPortHandler {
  
  private static DockSnapper instance;
  
  public static DockSnapper getInstance() {
    if(instance==null) instance = new DockSnapper();
    return instance;
  }
  
  private DockSnapper() { }
  
  public boolean handlePress(AbstractDockablePG element, DockablePort port, int x, int y, Vec screenPos, Construction construction, ViewPort c) {
    
    int h = c.getHeight();
    int w = c.getWidth();

    if (x < 30)
    {
      element.dockOffset.setX(10);
      if (y < h / 2) {
        element.setDockMode( 2);
        // Rounds y up past the next multiple of 20: y=35 gives 40, and y=40 gives 60.
        element.dockOffset.setY(((y + 20) / 20) * 20);
      } else {
        element.setDockMode( 4);
        // Negative distance from the bottom edge rounded down to the 20 grid: h=610 and y=500 give
        // -(600-520) = -80.
        element.dockOffset.setY(
          -(h
            / 20
            * 20
            - ((y + 20) / 20)
              * 20));
      }
    } else if (x + 90 > w) {
      // Offsets left by the port's segment width plus 10.
      element.dockOffset.setX(-port.getSegments() - 10);

      if (y < h / 2) {
        element.setDockMode( 3);
        element.dockOffset.setY(((y + 20) / 20) * 20);
      } else {
        element.setDockMode( 5);
        element.dockOffset.setY(
          -(h
            / 20
            * 20
            - ((y + 20) / 20)
              * 20));
      }
    } else if (y <= 40) {
      element.dockOffset.setY(
        ((y + 20) / 20) * 20);
      element.setDockMode( 2);
      element.dockOffset.setX(x);
    } else if (y + 50 >= h) {
      element.dockOffset.setY(
        -(h
          / 20
          * 20
          - ((y + 20) / 20)
            * 20));
      element.setDockMode( 4);
      element.dockOffset.setX(x);
    } else {
      // A press away from every border leaves dock mode and offset untouched and reports false.
      return false;
    }
    
    return true;
  }
  
  
  public void handleRelease(DockablePort port) {
    AbstractDockablePG element = port.getDockable();
    
    switch (element.getDockMode()) {
      case 2 :
        port.scratch.setLocation(0, 0);
        port.scratch.add(element.dockOffset);
        break;
      case 3 :
        port.scratch.setLocation(port.context.getWidth(), 0);
        port.scratch.add(element.dockOffset);
        break;
      case 4 :
            // Uses the same 20-grid bottom as handlePress, so the example offset -80 lands back at
            // 600-80 = 520.
            port.scratch.setLocation(
          0,
          port.context.getHeight()
            / 20
            * 20);
        port.scratch.add(element.dockOffset);
          
        break;
      case 5 :
            port.scratch.setLocation(
          port.context.getWidth(),
          port.context.getHeight()
            / 20
            * 20);
          port.scratch.add(element.dockOffset);
        break;
    }
  }
  
  
  
}
