package de.telnetec.ports;

import app.export.StateListener;

final class SphericalStateListener implements StateListener {

    SphericalStateListener(SphericalPort sphericalPort, CindyController cindy1) {
        cindy = cindy1;
    }

    public final void onStart() {
        cindy.animation.state = 3;
    }

    public final void onStop() {
        cindy.animation.state = 0;
    }

    public final void onPause() {
    }

    private CindyController cindy;
}
