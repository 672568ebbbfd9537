package de.telnetec.ports;

import de.telnetec.CindyApplet;

import java.awt.Container;

/**
 * Interface for control panels which perform actions when interacting with
 * particular ExersiceListeners.
 */
public interface ExerciseControls {

	/**
	 * Initialize every control panel which interacts with an ExerciseListener.
	 * 
	 * @param parent
	 *            the applet this panel belongs to
	 * @param myport
	 *            the port on which this panel shall operate
	 * @param personalPanel
	 *            the panel which holds the panel which shall be initialized.
	 */
	public void init(CindyApplet parent, Dispatcher myport,
					 Container personalPanel);
}
