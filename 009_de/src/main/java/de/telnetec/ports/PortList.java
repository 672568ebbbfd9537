package de.telnetec.ports;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Vector;

/**
 *  A PortList is a wrapper for a collection of ElementPorts.
 */
public final class PortList {
	
	/**
	 * Backing array. Only the first count slots hold ports; slots from count on are null or
	 * unused.
	 */
	private ElementPort3[] elements;
    private int count = 0;
    
    /**
     * Ports queued for removal by {@link #removeQueued()}.
     */
    Vector pendingRemovals = new Vector();
  
    /**
     * Starts with room for 50 ports; ensureCapacity grows it.
     */
    public PortList() {
        elements = new ElementPort3[50];
    }
    
    /**
     * A port is only updated when its updateFrame() returns true.
     */
    public void updateAll() {
        for (int i = 0; i < count; i++) {
            ElementPort3 port = elements[i];
            if (port.updateFrame())
                port.update();
        }
    }

    public void refreshAll() {
        for (int i = 0; i < count; i++)
            elements[i].onShow();    	
    }
    
    /**
     * Each port is updated first and then gets the animation step of its element's algorithm.
     */
    public void relocateAll() {
        for (int i = 0; i < count; i++) {
            ElementPort3 o = elements[i];
            o.update();
            o.setAnimStep(o.element.algorithm.getAnimStep());
        } 	
    }
    
    public void invalidateAll() {
        for (int i = 0; i < count; i++) 
            elements[i].updateTrail();
    }
    
    
    public void paintOutlines(Graphics2D g) {
        for (int i = 0; i < count; i++) {
            ElementPort3 o = elements[i];
            if (o.active && o.isSelectable() && ! o.element.hidden)
                o.drawLabel(g);
        }
    }

    public void paintFills(Graphics2D g) {
        for (int i = 0; i < count; i++) {
            ElementPort3 o = elements[i];
            if (o.active && o.isSelectable() && !o.element.hidden)
                o.drawHighlight(g);
        }
    }
    
    public void paintLabels(Graphics2D g) {
        for (int i = 0; i < count; i++) {
            ElementPort3 o = elements[i];
            if (o.isLargeEnough() && !o.element.hidden 
                    && o.active 
                    && (o.element.appearance.fixed || o.element.isInteractive())) 
                o.drawOutline(g); 
        }
    }
    
    public void paintHighlights(Graphics2D g) {
        for (int i = 0; i < count; i++) {
            ElementPort3 o = elements[i];
            if (o.active && o.isSelectable() && !o.element.hidden)
                o.drawMain(g); 
        }
    }
	
    // width and height are not used; every port is notified via onHide()
    public void adjustToSize(int width, int height) {
        for (int i = 0; i < count; i++)
            elements[i].onHide();
    }
	
    public int size() {
        return count;
    }

    /**
     * Grows to newCap plus 50 spare slots, so one-at-a-time adds reallocate only every 50 adds.
     * For example, a full array of 50 grows to 101 on the 51st add. Only the first count entries
     * are copied.
     */
    public void ensureCapacity(int newCap) {
        if (newCap > elements.length) {
            ElementPort3[] old = elements;
            elements = new ElementPort3[newCap + 50];
            System.arraycopy(old, 0, elements, 0, count);
        }
    }

    /**
     * Compares by identity, not equals(); returns -1 when o is absent.
     */
    public int indexOf(ElementPort3 o) {
        for (int i = 0; i < count; i++) {
            if (o == elements[i])
                return i;
        }
        return -1;
    }


    /**
     * Position of o counted only among ports whose element is not hidden; returns -1 if o is not
     * in the list. For example, with [visible A, hidden B, C], C gets index 1.
     */
    public int visibleIndexOf(ElementPort3 o) {
        int index = 0;
        for (int i = 0; i < count; i++) {
            if (o == elements[i])
                return index;
            if (!elements[i].getElement().hidden)
                index++;
        }
        return -1;
    }

    public ElementPort3 get(int index) {
        return elements[index];
    }

    /**
     * Precondition: 0 <= index < count. The port is reset before the later ports shift down one
     * slot, and the freed last slot is nulled.
     */
    public void removeAt(int index) {
        int numMoved = count - index - 1;
        elements[index].reset();

        if (numMoved > 0)
            System.arraycopy(elements, index + 1, elements, index, numMoved);
        count--;
        elements[count] = null;
    }

    /**
     * @param o DockablePort
     */
    public void add(ElementPort3 o) {
        
        // no need to add this twice
        if (indexOf(o) != -1)
            return;
        
        // Grow before writing at index count.
        ensureCapacity(count + 1); 
        elements[count++] = o;
    }

    /**
     * @param o DockablePort
     */
    public boolean remove(ElementPort3 o) {
        int index = indexOf(o);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    public void queueForRemoval(ElementPort3 d) {
        pendingRemovals.addElement(d);
    }
    
    /**
     * Removes the queued ports from this list.
     */
    public void removeQueued() {
        int i = 0;
        // the first queued port is taken and dropped until the queue is empty
        while (i < pendingRemovals.size()) {
            ElementPort3 port = (ElementPort3) pendingRemovals.elementAt(i);
            this.remove(port);
            pendingRemovals.removeElement(port);
            port.source.backRef = port;
        }
    }
    

  

    public void paintAll(Graphics2D g) {
        for (int i = 0; i < count; i++)
            elements[i].drawTrailBuffers(g);
    }

    /**
     * Clears each element's fixed flag and resets the port before dropping it; the backing array
     * keeps its size.
     */
    public void clear() {
        for (int i = 0; i < count; i++) {
            elements[i].element.fixed = false;
            elements[i].reset();
            elements[i] = null;
        }
        count = 0;
    }

    /**
     * Adds the elements of all active, unlocked and visible ports containing (x, y)
     * to list. Returns true if at least one element was collected.
     */
    public boolean collectAt(ElementList list, int x, int y) {
        boolean got = false;
        for (int i = 0; i < count; i++) {
            ElementPort3 e = elements[i];
            if (
                e.active
                    && !e.element.locked
            	    && !e.element.hidden
                    && e.containsPoint(x, y))     {
                got = true;
                list.add(e.element);
            }
        }
        return got;
    }

    /**
     * Same filter as collectAt, but uses hitAny instead of containsPoint.
     */
    public boolean collectAtPoint(HitList cl, int x, int y) {
        boolean got = false;
        for (int i = 0; i < count; i++) {
            ElementPort3 e = elements[i];
            if (e.active
                && !e.element.locked
        	    && !e.element.hidden
                && e.hitAny(x, y)) {
                got = true;
                cl.add(e.element);
            }
        }
        return got;
    }

    /** Adds all active, unlocked and visible ports hit at (x, y) to out. */
    public void copyHitsTo(PortList out, int x, int y) {
        for (int i = 0; i < count; i++) {
            ElementPort3 e = elements[i];
            if (e.active
                && !e.element.locked
        	    && !e.element.hidden
                && e.hitAny(x, y))
                out.add(e);
        }
    }

    /**
     * Scans from the end, so the last-added matching port wins; the next two finders do the same.
     */
    protected ElementPort3 findTopAt(int x, int y) {
        for (int i = count - 1; i > -1; i--) {
            ElementPort3 e = elements[i];
            if (
                e.element.isAlgorithmHidden()
                    && e.active
                    && !e.element.locked
                    && e.containsPoint(x, y))
                return e;
        }
        return null;
    }    
    
    protected ElementPort3 findTopModeAt(int x, int y) {
    	for (int i = count - 1; i > -1; i--) {
    		ElementPort3 e = elements[i];
    		if (
    				e.active
    				&& e.element.appearance.fixed
    				&& e.hitLabel(x, y))
    			return e;
    	}
    	return null;
    }

    /**
     * Returns the topmost port hit at (x, y). The hit test is told whether the
     * port's element is the passed one. Invisible elements are only considered
     * if filter is set.
     */
    protected ElementPort3 findTopElementAt(int x, int y, PGElement ignore, boolean filter) {
        for (int i = count - 1; i > -1; i--) {
            ElementPort3 d = elements[i];
            if (d.element.isDragging() && d.element.drawable) {
                if ((d.element.visible || filter) && d.hitTest(x, y, (ignore == d.element))) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first port hit at (x, y) whose element is of type c. If ignore is
     * false, only elements for which isAlgorithmHidden() holds are returned.
     */
    protected ElementPort3 findTopOfClassAt(Class c, int x, int y, boolean ignore) {
        // Unlike the finders above, this scans from the front, so the first-added match is
        // returned.
        for (int i = 0; i < count; i++) {
            ElementPort3 d = elements[i];
            if (d.hitTest(x, y, false))
                if (c.isInstance(d.element))
                    if (ignore || d.element.isAlgorithmHidden()) 
                        return d;
        }
        return null;
    }
    
    /**
     * Returns the first port hit at (x, y) that the policy accepts.
     */
    protected ElementPort3 findTopMatchingAt(PortPolicy pp, int x, int y) {
    	// The policy checks the port before the hit test and its element after it.
    	for (int i = 0; i < count; i++) {
    		ElementPort3 d = elements[i];
    		
    		if (pp.allowsPort(d))
                if (d.hitTest(x, y, false))
                	if (pp.allowsElement(d.element))
                        return d;
    	}
    	return null;
    }
    
    /**
     * Adds the accepted ports themselves to c, not their elements; returns true if any was added.
     */
    protected boolean collectMatching(Collection c, PortPolicy pp, int x, int y) {
    	boolean found = false;
    	
        for (int i = 0; i < count; i++) {
            ElementPort3 d = elements[i];
            if (pp.allowsPort(d)) 
                if (d.hitTest(x, y, false)) {
                	if (pp.allowsElement(d.element)) {
                		c.add(d);
                		found = true;
                	}
                }
        }
        
        return found;
    }
    
    public String toString() {
    	// cnt is the last valid index; it is -1 for an empty list, which yields "[]".
    	int i = 0, cnt;
    	cnt = size() - 1;
    	StringBuffer sb = new StringBuffer();
    	sb.append("[");
    	for(i = 0; i <= cnt; i++) {
    		sb.append(elements[i].toString());
    		if (i < cnt) {
    			sb.append(", ");
    		}
    	} 
    	sb.append("]");   	
    	return sb.toString();
    
    }
    
    /**
     * Return a Vector containing the elements of all ports of
     * this PortList in the current order.
     * @return List<PGElement>
     */
    public Vector toVector() {
        // Presized to count; the order matches the list.
        Vector res = new Vector(count);
        for(int i = 0; i < count; i++) {
        	res.add(this.elements[i].element);
        }
        return res;
    }
    
    
}
