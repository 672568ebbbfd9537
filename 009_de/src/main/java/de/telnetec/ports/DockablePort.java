/*
 * Tracks a dockable element for a view port. updateFrame reports a redraw when the base frame or
 * the element's dock parent needs one, and remembers the parent's change count between calls.
 * update copies the element's drawable flag into active and, when the element has a strategy,
 * passes this port to its handleRelease. getAnchor returns the shared scratch location.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Location;

/** 
 * This is an abstract port class for dockable things.
 */
public abstract class DockablePort extends ElementPort3 {
	
  /** scratch location returned by getAnchor. */
  protected Location scratch = new Location(); 
	
  public DockablePort(PGElement e, ViewPort p) {
    super(e, p);
  }

  public int getHandleCount() {
	return 3;
  }

  private int lastValue = 0;
  
  public boolean updateFrame() {
  	AbstractDockablePG target = (AbstractDockablePG) super.element;
  	boolean dirty = super.updateFrame();
  	
    if(target.dockParent != null) {
      dirty = dirty || target.dockParent.needsUpdate(this.lastValue);
      this.lastValue = target.dockParent.algorithm.getChangeCount();
    }
   	return dirty;
  }
  
  
  public void update() {
  	AbstractDockablePG me = (AbstractDockablePG) super.element;
  	this.active = me.drawable;
	AbstractPortHandler port_handler = me.getStrategy();
    
	if(port_handler != null)
	  port_handler.handleRelease(this);
  }
  
  // abstract methods
  
  abstract int getSegments();
  
  public Location getAnchor(int x, int y) {
	return scratch;
  }

  // helpers
  public AbstractDockablePG getDockable() {
    return (AbstractDockablePG) super.element;
  }

}
