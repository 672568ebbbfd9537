/*
 * Switches the dispatcher's draw mode during a continuous event: HUSH when the event starts, and
 * FINAL once it is about to end. endEvent changes nothing, and the SphericalPort argument is not
 * stored.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.ContinuousEvent;
import de.telnetec.toolkit.ContinuousEventListener;

final class SphericalStateListener implements ContinuousEventListener {

    SphericalStateListener(SphericalPort sphericalPort, Dispatcher cindy1) {
        cindy = cindy1;
    }

    public final void startEvent(ContinuousEvent ce) {
        cindy.drawMode.value = DrawMode.HUSH;
    }

    public final void prepareEndEvent(ContinuousEvent ce) {
        cindy.drawMode.value = DrawMode.FINAL;
    }

    public final void endEvent(ContinuousEvent ce) {
    }

    private Dispatcher cindy;
}
