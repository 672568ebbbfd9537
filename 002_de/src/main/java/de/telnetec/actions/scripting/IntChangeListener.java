/*
 * Declares a single callback, intChanged, which receives an int value.
 */
package de.telnetec.actions.scripting;

interface IntChangeListener{
	public void intChanged(int val);
}
