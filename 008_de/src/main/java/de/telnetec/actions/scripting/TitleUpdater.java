package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.TitleListener;

/**
 * Ensures that the simple script dialog title matches the translation as well
 * as the given file in that Cinderella instance.
 */
class TitleUpdater implements TitleListener {
    final OpenSimpleScript owner;
    TitleUpdater(OpenSimpleScript owner) {
        this.owner=owner;
    }
	/**
	 * Runs on every title change, so both the localized base title and the current file name stay
	 * up to date.
	 */
	public void applyTitle(Dispatcher dispatcher) {
	    String title= Localizer.getString("simplescript");
	    title= dispatcher.titleWithFile(title);
	    owner.window.setTitle(title);
	}
}
