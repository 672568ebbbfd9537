/*
 * Keeps spare ports in a first-in, first-out queue linked through each port's next field, with
 * head and tail as its ends and count as its size. release appends a port until the capacity is
 * reached. acquire takes from the head, or asks the factory when the queue is empty. Both methods
 * are synchronized on the pool.
 */
package de.telnetec.ports;

import app.export.Logger;

public final class PortPool {
    public PortPool(PortFactory2 factory) {
        // Defaults: 5 ports made up front, and room for 50.
        this(factory, 5, 50);
    }

    public PortPool(PortFactory2 factory, int startSize, int maxSize) {
        this.factory = factory;
        capacity = maxSize;
        // The pool starts with startSize ports made by the factory.
        for (int i = 0; i < startSize; i++)
            release(factory.create());

        Logger log = logger;
    }

    public final synchronized void release(AbstractPort port) {
        // A full pool drops the port. With a capacity of 50 and count at 50, the port is not
        // queued and is left to the caller.
        if (count >= capacity) {
            Logger log = logger;
            return;
        } else {
            // next is cleared so that the queue ends at this port.
            port.next = null;
        }
        if (head == null) {
            head = port;
            tail = port;
        } else {
            tail.next = port;
            tail = port;
        }
        count++;
        Logger log = logger;
    }

    public final synchronized AbstractPort acquire() {
        if (head != null) {
            final AbstractPort result = head;
            // When the last port is taken, head becomes null while tail still names that port. The
            // next release resets both.
            head = head.next;
            count--;
            Logger log = logger;
            return result;
        } else {
            Logger log = logger;
            return factory.create();
        }
    }

    private static final Logger logger;
    private PortFactory2 factory;
    private int capacity;
    private AbstractPort head;
    private AbstractPort tail;
    private int count;

    static  {
        logger = Logger.getLogger();
    }
}
