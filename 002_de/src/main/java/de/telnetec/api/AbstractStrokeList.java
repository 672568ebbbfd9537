/*
 * Keeps strokes in a singly linked list that runs through each stroke's own nextInList field, with
 * head and last pointers so appending takes constant time. A stroke can belong to only one such
 * list at a time, so add rejects a stroke whose link is already set. removeFirst clears that link
 * so the stroke can be reused elsewhere.
 */
package de.telnetec.api;

import de.telnetec.ports.AbstractStroke;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
   A list of AbstractStrokes.
*/
public class AbstractStrokeList {
    AbstractStroke head;
    AbstractStroke last;

    public boolean isEmpty() {
	return head==null;
    }

    public AbstractStroke removeFirst() {
	AbstractStroke first = head;
	if (first == null) {
	    return null;
	} 

	head = head.nextInList;	
	// Unlinking here keeps add from throwing when this stroke is later put into another list.
	first.nextInList = null;

	// last must also be cleared when the list empties, because add treats a null last as an empty
	// list.
	if (head == null)
	    last = null;

	return first;
    }

    public void returnStrokesToCacheAndClear() {
	// Strokes are drained through removeFirst so each link is cleared before the stroke goes back
	// to its cache.
	while(head != null) {
	    AbstractStroke n = removeFirst();
	    // get this back into the cache quick.
	    n.returnToCache();
	}
    }

    public void addCopy(AbstractStrokeList sl) {
	for(AbstractStroke n = sl.head; n!=null; n=n.nextInList) {
	    // Copies are added so that the strokes of sl stay in their own list.
	    add(n.getCopy());
	}
    }

    public void add(AbstractStroke a) {
	if (a.nextInList != null) {
	    throw new RuntimeException("internal list adding problem "
				       + "adding " +a+" because "
				       +"of "+ a.nextInList);
	}
	
	if (last == null) {
	    last = a;
	    last.nextInList = null;

	    // we are first...
	    head = a;
	} else {
	    last.nextInList = a;
	    last = a;
	    last.nextInList = null;
	}
    }

    public String toString() {
	StringBuffer b = new StringBuffer();
	for(AbstractStroke n = head; n!=null; n=n.nextInList) {
	    b.append(n.toString());
	}
	return b.toString();
    }

    void stroke(Renderer r, Graphics2D g) {
	for(AbstractStroke n = head; n!=null; n=n.nextInList) {
	    n.stroke(g,r);
	}        
    }

    public Iterator iterator() {
	return new Iterator() {
		// The iterator walks the live links, so changing the list while iterating changes what it
		// sees.
		AbstractStroke current = head;
		public boolean hasNext() {
		    return current != null;
		}
		
		public Object next() {
		    AbstractStroke result = current;
		    current = current.nextInList;
		    return result;
		}

		public void remove() {
		    throw new UnsupportedOperationException();
		}
	    };
    }


}
