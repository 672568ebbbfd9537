/*
 * Mode that behaves like Move; activation and deactivation pass straight to it, and loading the
 * class requests its log4j logger.
 */
package de.telnetec.modes;

import de.telnetec.proguard.Applet;

import org.apache.log4j.Logger;

@Applet
public class CindyScriptMode extends Move {

	static {
		Logger.getLogger(CindyScriptMode.class);
	}

	@Override
	public final void activate() {
		super.activate();
	}

	@Override
	public final void deactivate() {
		super.deactivate();
	}

}
