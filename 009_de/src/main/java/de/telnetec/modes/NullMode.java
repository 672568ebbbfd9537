/*
 * Declares a mode with no behaviour of its own beyond what Mode provides.
 */
package de.telnetec.modes;

public class NullMode extends Mode {

	
}
