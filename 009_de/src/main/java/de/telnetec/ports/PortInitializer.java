/*
 * Single-method contract taking an applet, a dispatcher and a parent container.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;

import java.awt.Container;

public interface PortInitializer {
	
	void initialize(CindyApplet applet, Dispatcher dispatcher,Container parent);
	
}
