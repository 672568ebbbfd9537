/*
 * Opens a configured address in the browser. The stored value passes through Messages.translate
 * before it is parsed as a URL.
 */
package de.telnetec.actions;

import de.telnetec.controls.Browser;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * Action to open a URL in the browser
 *
 */
@Application
public class OpenURL extends Action {
	String url;

	@Override
	public Class getValueType() {
		return String.class;
	}

	@Override
	public void setValue(final Object url) {
		this.url = ((String) url);
	}

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		try {
			// A translated value that does not parse as a URL is reported on standard error, and
			// no browser opens.
			Browser.open(new URL(Messages.translate(this.url)), owner);
		} catch (final MalformedURLException e) {
			System.err.println("Cannot open " + this.url);
		}
	}

	@Override
	public String describe() {
		return getClass().getName().concat("(").concat(this.url).concat(")");
	}
}
