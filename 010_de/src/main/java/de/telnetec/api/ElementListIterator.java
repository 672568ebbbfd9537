/*
 * Walks an ElementList from the head it has at construction along each stroke's next link. next()
 * throws NullPointerException once the end is passed, and remove is unsupported.
 */
package de.telnetec.api;

import matrix.Stroke;

import java.util.Iterator;

class ElementListIterator implements Iterator {
  Stroke next;
  final ElementList list;

  ElementListIterator(ElementList list) {
    this.list = list;
    this.next = list.head;
  }

  public boolean hasNext() {
    return next!=null;
  }

  public Object next() {
    Stroke result = next;
    next = next.next;
    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
