/*
 * Bundles a dispatcher with the arrays of available and currently chosen CindyFunction objects,
 * and writes the current ones out as a semicolon-separated list of instance strings.
 */
package de.telnetec.inspector;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

public class CindyFunctions {

	CindyFunction[] available;
	private CindyFunction[] current;
	Dispatcher dispatcher;

	public CindyFunctions(final Dispatcher dispatcher, final CindyFunction[] available, final CindyFunction[] current) {
		this.dispatcher = dispatcher;
		this.available = available;
		this.current = current;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public CindyFunction[] getAvailable() {
		return available;
	}

	public CindyFunction[] getCurrent() {
		return current;
	}

	public String toString() {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < current.length; i++) {
			// Separators depend only on the index, so a null entry leaves an empty slot: entries
			// with instance strings A, null, B give "A;;B", and an empty array gives "".
			if (i > 0)
				sb.append(";");
			final CindyFunction function = current[i];
			if (function != null)
				sb.append(function.getInstanceString());
		}
		return sb.toString();
	}
}
