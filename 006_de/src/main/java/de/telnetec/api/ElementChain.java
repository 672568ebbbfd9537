/*
 * Singly linked queue of PortOperations, threaded through their own next fields. Items are
 * appended at the tail, taken from the head, and drawn in order from head to tail.
 */
package de.telnetec.api;

import de.telnetec.ports.PortOperation;
import de.telnetec.ports.PortRenderer;

import java.awt.Graphics2D;

public final class ElementChain {
  /**
   *  first element of pg list
   */
  PortOperation head;

  /**
   * last element of the PG list
   */
  private PortOperation tail;

  /**
   * Unlinks and returns the head, or returns null when the chain is empty. Clearing tail when the
   * last node goes keeps addLast from linking onto a removed node.
   */
  public final PortOperation removeFirst() {
    PortOperation r = head;
    if (r == null)
      return null;
    head = head.next;
    r.next = null;
    if (head == null) {
      tail = null;
    }
    return r;
  }

  public final void addLast(PortOperation anObject) {
    // A node that is still linked elsewhere is reported and its next is cleared, so appending it
    // cannot pull in nodes from another chain.
    if (anObject.next != null) {
      System.err.println("internal list adding problem adding " + anObject
          + " because of " + anObject.next);
      System.err.println("trying to recover");
      anObject.next = null;
    }

    if (tail == null) {
      tail = anObject;
      tail.next = null;
      head = anObject;
    } else {
      tail.next = anObject;
      tail = anObject;
      tail.next = null;
    }
  }

  public final String toString() {
    StringBuilder result = new StringBuilder();
    for (PortOperation e = head; e != null; e = e.next) {
      result.append(e);
    }
    return result.toString();
  }

  /**
   * Paints all elements in this chain to the given graphics context.
   */
  final void paintAll(de.telnetec.ports.PortRenderer renderer, Graphics2D g) {
    for (PortOperation e = head; e != null; e = e.next) {
      e.draw(g, renderer);
    }
  }
}
