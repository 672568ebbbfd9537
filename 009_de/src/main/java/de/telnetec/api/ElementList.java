/*
 * A singly linked queue of DrawNode objects chained through their next fields. Keeping both head
 * and tail makes appending and removing from the front constant time. paint draws the nodes in
 * insertion order.
 */
package de.telnetec.api;

import de.telnetec.ports.DrawNode;
import de.telnetec.ports.DrawingPort;

import java.awt.Graphics2D;
import java.util.Iterator;

public class ElementList {
    DrawNode head;
    DrawNode tail;

    public boolean isEmpty() {
        return head == null;
    }

    public DrawNode removeFirst() {
        // On an empty list head is null, so callers check isEmpty first or this throws
        // NullPointerException. The old head is unlinked, so it can be added to another list.
        DrawNode oldHead = this.head;
        this.head = this.head.next;
        oldHead.next = null;
        if (this.head == null) {
            this.tail = null;
        }
        return oldHead;
    }

    public void clear() {
        while (this.head != null) {
            // Each removed node is refreshed as it leaves the list.
            this.removeFirst().refresh();
        }
    }

    public void addAll(ElementList other) {
        // Appends copies of other's nodes, leaving other's chain untouched. add would refuse the
        // original nodes anyway, because their next fields are set.
        DrawNode copy = other.head;
        while (copy != null) {
            add(copy.copy());
            copy = copy.next;
        }
    }

    public void add(DrawNode item) {
        // A node whose next is set is still linked in a chain and is refused.
        if (item.next != null)
            throw new RuntimeException("internal list adding problem");

        if (tail == null) {
            tail = item;
            tail.next = null;
            head = item;
            return;
        }
        tail.next = item;
        tail = item;
        tail.next = null;
    }

    void paint(DrawingPort port, Graphics2D g) {
        DrawNode n = head;
        while (n != null) {
            n.draw(g, port);
            n = n.next;
        }
    }

    public Iterator iterator() {
        // Walks from the head as it was when the iterator was created. remove is not supported.
        return new Iterator() {
            DrawNode current = head;
            public boolean hasNext() {
                return current != null;
            }

            public Object next() {
                DrawNode old = current;
                current = current.next;
                return old;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
