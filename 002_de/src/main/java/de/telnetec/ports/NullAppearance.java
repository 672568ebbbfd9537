/*
 * An Appearance whose getPinned always answers true.
 */
package de.telnetec.ports;

public class NullAppearance extends Appearance {

	public boolean getPinned() {
		return true;
	}

}
