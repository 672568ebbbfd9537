/*
 * Builds KeyPressAction instances for the pool through the package-visible constructor.
 */
package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

final class KeyPressActionFactory implements PoolFactory {
	@Override
	public final Task create() {
		return new KeyPressAction((byte) 0);
	}
}
