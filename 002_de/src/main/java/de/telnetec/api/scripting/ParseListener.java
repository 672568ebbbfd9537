/*
 * Callback interface with a single notification that parsing has finished.
 */
package de.telnetec.api.scripting;

public interface ParseListener {
	void parsingDone();
}
