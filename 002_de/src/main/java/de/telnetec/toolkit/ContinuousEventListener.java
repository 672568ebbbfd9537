package de.telnetec.toolkit;

import java.util.EventListener;

/**
 * Listener for a continuous interaction. On release prepareEndEvent comes before the final value
 * is written, endEvent after it.
 */
public interface ContinuousEventListener extends EventListener {
    public void startEvent(ContinuousEvent ce);
    public void prepareEndEvent(ContinuousEvent ce);
    public void endEvent(ContinuousEvent ce);
}
