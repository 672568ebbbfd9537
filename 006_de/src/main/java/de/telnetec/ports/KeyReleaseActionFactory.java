/*
 * Builds KeyReleaseAction instances for the pool through the package-visible constructor.
 */
package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

final class KeyReleaseActionFactory implements PoolFactory {
	@Override
	public final Task create() {
		return new KeyReleaseAction((byte) 0);
	}
}
