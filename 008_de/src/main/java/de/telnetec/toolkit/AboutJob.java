/*
 * Command that looks up the About action in the registry of the active frame's document and
 * performs it with that frame's window.
 */
package de.telnetec.toolkit;

import app.editor.Command;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

class AboutJob extends Command {
    final OSXApplicationListener listener;

    AboutJob(OSXApplicationListener listener) {
	this.listener = listener;
    }

    @Override
    public void execute() {
	ApplicationWindow aw = Application.getInstance().getActiveFrame();
	aw.getDocument()
	    .actionRegistry
	    .lookup("actions.About()")
	    .perform(aw.getWindow(), false);
    }
    
}
