/*
 * Supplies a new PooledTextPort whenever its PortPool is empty.
 */
package de.telnetec.ports;

final class PooledTextPortFactory implements PortFactory2 {
	public final AbstractPort create() {
        return new PooledTextPort();
	}
}
