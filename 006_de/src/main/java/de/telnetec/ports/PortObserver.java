/*
 * Observer that, on each notification, copies the port's snap and mesh flags into its view
 * transform, refreshes the view and registers the port with the application dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

final class PortObserver implements Observer {

    private EuclideanPort port;

    PortObserver(EuclideanPort euclideanPort) {
        this.port = euclideanPort;
    }

    @Override
    public final void update(Observable observable, Object object) {
        // Until a color scheme is set, notifications are ignored entirely.
        if (this.port.colorScheme != null) {
            ViewTransform viewTransform = this.port.view;
            boolean snapFlag = this.port.snapFlag.value;
            // Alias of the same view object, so setting snapping here changes the port's view.
            ViewTransform localViewTransform = viewTransform;
            localViewTransform.snapping = snapFlag;

            this.port.view.setMesh(this.port.meshFlag.value);
            this.port.refreshView();
            Application.dispatcher.addPort(this.port);
        }
    }
}
