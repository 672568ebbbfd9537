/*
 * Reads a format setting's value, turns it into the port's zoom and inverse zoom, then has the
 * port update its scale and repaint its view.
 */
package de.telnetec.ports;

import app.export.FormatSetting;
import app.export.Task;

import java.util.Observable;

final class ScaleUpdateTask extends Task {

    private Observable observable;
    private SphericalPortObserver owner;

    ScaleUpdateTask(SphericalPortObserver anOwner, Observable
            anObservable) {
        owner = anOwner;
        observable = anObservable;
    }

    @Override
    public final void execute() {
        // The observable must be a FormatSetting, or the cast throws.
        FormatSetting formatSetting = (FormatSetting) observable;
        // the setting value is mapped onto an exponential zoom scale
        double scale = (double) formatSetting.getValue() / 100.0 - 5.0;
        // Example: a value of 500 gives scale 0 and zoom 1; a value of 600 gives zoom e ≈ 2.718
        // and inverse ≈ 0.368.
        owner.port.style.zoom = Math.exp(scale);
        owner.port.style.inverseZoom = 1.0 / owner.port.style.zoom;
        // The scale is updated only after both zoom values are set, and the repaint follows it.
        owner.port.updateScale();
        owner.port.repaintView();
    }

}
