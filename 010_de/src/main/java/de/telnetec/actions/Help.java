/*
 * Opens help for the selected mode. Documentation turns the mode's help id into a URL, and the
 * browser opens only when that URL is non-null.
 */
package de.telnetec.actions;

import de.telnetec.controls.Browser;
import de.telnetec.controls.Documentation;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import java.net.URL;

import org.apache.log4j.Logger;

/**
 * 
 * Action to show help
 *
 */
@Application
public class Help extends Action {
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(Help.class);

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		// The selector's current entry must be a Mode, or the cast throws.
		final URL rel = Documentation.getHelpUrl(((Mode) owner.modeSelector.current).getHelpId());
		LOG.debug("rel = " + rel);
		if (rel != null)
			Browser.open(rel, owner);
	}
}
