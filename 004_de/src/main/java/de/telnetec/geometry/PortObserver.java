/*
 * Observer that, on any notification, adds the owner's distanceFormat value to the port and fires
 * the port change notifier; the observable and argument are ignored.
 */
package de.telnetec.geometry;

import de.telnetec.ports.CindyController;

import java.util.Observable;
import java.util.Observer;

final class PortObserver implements Observer {
    private GeometryFormatter owner;
    private CindyController port;
    PortObserver(GeometryFormatter owner, CindyController port) {
        this.owner = owner;
        this.port = port;
    }

    @Override
    public final void update(Observable o, Object consolename) {
        port.add(owner.distanceFormat.value);
        CindyController.changeNotifier.notifyChanged(port);
    }

}
