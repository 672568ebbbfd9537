/*
 * Answers each change of an observed setting by posting a new scale update task, and then the port
 * itself, to the application's update queue instead of rescaling directly.
 */
package de.telnetec.ports;

import java.util.Observable;
import java.util.Observer;

final class SphericalPortObserver implements Observer {

    final SphericalPort port;

    SphericalPortObserver(SphericalPort port) {
        this.port = port;
    }

    @Override
    public final void update(Observable anObservable, Object test) {
        ScaleUpdateTask task = new ScaleUpdateTask(this, anObservable);
        Application.updateQueue.post(task);
        Application.updateQueue.post(port);
    }

}
