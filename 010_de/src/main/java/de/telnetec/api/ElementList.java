/*
 * Keeps Stroke objects in a queue chained through each stroke's own next field, with head and tail
 * references. add appends at the tail, poll removes from the head, and draw and the iterator walk
 * from head to tail. Head and tail become null together, and the tail's next is kept null.
 */
package de.telnetec.api;

import matrix.Stroke;

import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * A singly linked list of elements.
 */

public class ElementList {

  /**
   * The first element of the list.
   */

  Stroke head;

  /*
   * The last element of the list.
   */
  Stroke tail;

  public boolean isEmpty() {
    return head == null;
  }

  public Stroke poll() {
    Stroke result = head;
    if (result == null)
      return null;
    head = head.next;
    // Unlinks the removed stroke so it can be added to a list again without add's warning.
    result.next = null;
    if (head == null)
      tail = null;
    return result;
  }

  public void clear() {
    // Empties the list by polling each stroke in order and calling its clear.
    while (head != null)
      poll().clear();
  }

  /**
   * Appends what copy() returns for each stroke of other, in order; other's own links are only
   * read.
   */
  public void addAll(ElementList other) {
    Stroke t = other.head;
    while (t != null) {
      add(t.copy());
      t = t.next;
    }
  }

  public void add(Stroke g) {
    // A stroke still linked to another would bring that chain in after the tail, so the link is
    // cut after a warning.
    if (g.next != null) {
      System.err.println("internal list adding problem adding " + g + " because of " + g.next);
      System.err.println("trying to recover");
      g.next = null;
    }
    if (tail == null) {
      tail = g;
      tail.next = null;
      head = g;
    } else {
      tail.next = g;
      tail = g;
      tail.next = null;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    Stroke c = head;
    while (c != null) {
      sb.append(c);
      c = c.next;
    }
    return sb.toString();
  }

  void draw(Renderer g, Graphics2D gD) {
    Stroke head2 = head;
    while (head2 != null) {
      head2.draw(gD, g);
      head2 = head2.next;
    }
  }

  public Iterator iterator() {
    return new ElementListIterator(this);
  }
}
