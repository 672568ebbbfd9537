package de.telnetec.actions;

import c.Platform;

import de.telnetec.CindyWidgetEditor;
import de.telnetec.CindyWidgetInstance;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Applet;

/**
 * reloades the current construction.
 * 
 * Usage: reloads the construction currently opened in the widget instance and the widget editor
 * 
 */
@Applet
public class Reload extends Action {

	@Override
	public final void perform(final Port port, final boolean undoRedo) {
		if (!Platform.isAvailable()) {
			return;
		}

		CindyWidgetInstance inst;
		if ((inst = Manager.get().getInstance()) != null) {
			inst.reload();
		}

		CindyWidgetEditor edit;
		if ((edit = Manager.get().getEditor()) != null) {
			edit.reload();
		}
	}

}
