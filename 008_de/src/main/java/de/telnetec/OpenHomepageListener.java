/*
 * Mouse listener that, on any click, asks the owner's applet context to show a fixed homepage
 * address; a malformed address is silently ignored.
 */
package de.telnetec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

class OpenHomepageListener extends MouseAdapter {
	final CindyApplet owner;

	OpenHomepageListener(CindyApplet owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			owner.dispatcher.appletcontext.showDocument(new URL("http://www.product-homepage.example/"));
		} catch (MalformedURLException me) {}
	}
}
