package de.telnetec.api.scripting;

import de.telnetec.controls.Intl;

/**
 * Label whose text is the localized message with the key
 * 'scripts.shelllabel'.
 */
public final class ShellLabel {
	
	/**
	 * Looked up on every call rather than cached.
	 */
	public final String toString() {
		return Intl.getString("scripts.shelllabel");
	}
	
}
