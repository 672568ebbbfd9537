/*
 * Supplies a new PooledPort whenever the pool has none to hand out.
 */
package de.telnetec.ports;

import app.export.ObjectFactory;
import app.export.Poolable;

final class PooledPortFactory implements ObjectFactory {
	public final Poolable create() {
        return new PooledPort();
	}
}
