package de.telnetec;

import analyzer.AbstractTask;
import de.telnetec.controls.Settings;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.Dispatcher;

/**
 * A Task that sets up the default primary, middle-click and right-click
 * modes of a Dispatcher.
 */
final class SetDefaultModesTask extends AbstractTask {
	private final Dispatcher port;
	private final String suffix;
	
	public SetDefaultModesTask(Dispatcher port,String suffix) {
		this.port = port;
		this.suffix = suffix;
	}
	
	@Override
	public final boolean accepts(Object o) {
		if (o == port) {
			return true;
		}
		return false;
	}
	
	@Override
	public final void execute() {
		// Without a menu loader, no modes are set.
		if (port.menuLoader == null) return;
		/*
		 * We need this move mode, as it serves as "parent" of the middle and
		 * right-click mode
		 */
		ModeBase dc = port.menuLoader.createMode("modes.Move()",null);
		/*
		 * also activate passive modes
		 */
		ModeBase md = port.menuLoader.createMode(
			Settings.getString("cinderella.middleclickmode.default." + suffix),
			dc);
		md.activate();
		port.secondaryMode.setMode(md);

		// A right-click mode from the settings is created with no parent; only the fallback popup
		// mode gets the Move parent.
		ModeBase mX = port.menuLoader.createMode(
			Settings.getString("cinderella.rightclickmode.default." + suffix),
			null);
		/*
		 * if the default mode for this type of window could not be created,
		 * create the Popup menu
		 */
		if (mX == null) {
			mX = port.menuLoader.createMode("modes.PopupMenuMode()",dc);
		}
		mX.activate();
		port.tertiaryMode.setMode(mX);

		ModeBase ap = port.menuLoader.createMode(
			Settings.getString("cinderella.mode.default." + suffix),
			dc);
		ap.activate();
		port.primaryMode.setMode(ap);
	}

	@Override
	public final String toString() {
		return "SetDefaultModes[" + port + "]";
	}
}
