package de.telnetec.toolkit;

import java.util.EventObject;

/**
 * Sent by a control at the start and at the end of a continuous interaction, such as dragging a
 * slider.
 */
public class ContinuousEvent extends EventObject {
    public ContinuousEvent(Object source) {
        super(source);
    }
}
