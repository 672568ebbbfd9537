/*
 * Builds KeyTypeAction instances for the pool through the package-visible constructor.
 */
package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

final class KeyTypeActionFactory implements PoolFactory {
	@Override
	public final Task create() {
		return new KeyTypeAction((byte) 0);
	}
}
