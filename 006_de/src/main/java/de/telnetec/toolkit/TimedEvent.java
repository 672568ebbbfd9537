/*
 * EventObject subtype whose only state is the source handed to the superclass.
 */
package de.telnetec.toolkit;

import java.util.EventObject;

public final class TimedEvent extends EventObject {
    public TimedEvent(Object source) {
        super(source);
        System.currentTimeMillis();
    }
}
