/*
 * Style whose isDirty always returns true, regardless of state.
 */
package de.telnetec.ports;

public class DefaultPort extends Style {

	public DefaultPort() {
		super();
	}

	public boolean isDirty() {
		return true;
	}

}
