/*
 * Creates a fresh AbstractPort for PortPool whenever the pool has none to hand out.
 */
package de.telnetec.ports;

public interface PortFactory2 {
    public abstract AbstractPort create();
}
