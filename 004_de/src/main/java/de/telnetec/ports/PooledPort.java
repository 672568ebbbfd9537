/*
 * A pooled mouse action. obtain takes an instance from a shared pool and fills it through init.
 * execute passes the stored event to the mode unless the port is suspended. recycle clears the
 * mode, event and port and returns the instance, so it must not be executed afterwards.
 */
package de.telnetec.ports;

import app.export.ObjectPool;
import app.export.Poolable;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode2;

import java.awt.event.MouseEvent;

public final class PooledPort extends PooledAction {
    PooledPort() {
    }

    public static Poolable obtain(Mode2 action, MouseEvent mouse, Vec loc, Port port) {
        final PooledPort pooledPort = (PooledPort) pool.acquire();
        pooledPort.init(action, mouse, loc, port);
        return pooledPort;
    }

    public final void recycle() {
        mode = null;
        event = null;
        port = null;
        pool.release(this);
    }

    public final void execute() {
        if (!port.isSuspended())
            mode.handleMouse(event, location, port);
	}

    private static ObjectPool pool = new ObjectPool(new PooledPortFactory());
}
