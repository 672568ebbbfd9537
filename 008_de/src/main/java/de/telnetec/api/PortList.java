/*
 * Singly linked FIFO list of PortElements, threaded through each element's own next field with
 * head and tail pointers. Elements are appended at the tail and taken from the head. Because an
 * element has only one next link, adding it to a list overwrites any link it had.
 */
package de.telnetec.api;

import de.telnetec.ports.PortView;

import java.awt.Graphics2D;
import java.util.Iterator;

/*
 * several ports need linked lists of port
 * elements.
 */

public class PortList {
    /**
     * head is null exactly when the list is empty, and tail is then null too.
     */
    de.telnetec.ports.PortElement head, tail;

    public PortList() {
    }

    public boolean isEmpty() {
        return head == null;
    }

    public de.telnetec.ports.PortElement removeFirst() {
        de.telnetec.ports.PortElement ret = head;
        if (head == null)
            return null;

        head = head.next;
        // The next link is cleared so the removed element can be added elsewhere without
        // triggering the warning in add.
        ret.next = null;

        if (head == null) {
            tail = null;
        }

        return ret;
    }

    public void clear() {
        while (head != null) {
            de.telnetec.ports.PortElement p = removeFirst();
            // Each element is unlinked first and then disposed.
            p.dispose();
        }
    }

    public void addAll(final PortList list) {
        de.telnetec.ports.PortElement p = list.head;
        while (p != null) {
            // Each source element is detached before being appended here.
            de.telnetec.ports.PortElement c = p.detach();
            this.add(c);
            p = p.next;
        }
    }

    public void add(final de.telnetec.ports.PortElement p) {
        // An element that still has a next link is reported on stderr and the link is cut, so no
        // other elements are chained in behind it.
        if (p.next != null) {
            System.err.println("internal list adding problem adding " + p + " because of " + p.next);
            System.err.println("trying to recover");
            p.next = null;
        }

        // In an empty list, the element becomes both head and tail.
        if (tail == null) {
            tail = p;
            tail.next = null;
            head = p;
        } else {
            tail.next = p;
            tail = p;
            tail.next = null;
        }
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        de.telnetec.ports.PortElement p = head;
        while (p != null) {
            ret.append(p.toString());
            p = p.next;
        }
        return ret.toString();
    }

    void drawAll(final PortView view, final Graphics2D g) {
        de.telnetec.ports.PortElement p = head;
        while (p != null) {
            p.draw(g, view);
            p = p.next;
        }
    }

    /**
     * Returns an Iterator of of attached ports.
     */
    public Iterator iterator() {
        return new PortListIterator(this);
    }

}
