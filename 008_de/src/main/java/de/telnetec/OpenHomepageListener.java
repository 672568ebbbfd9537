package de.telnetec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

class OpenHomepageListener extends MouseAdapter {
	final InfoPanel owner;

	OpenHomepageListener(InfoPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			// A malformed URL is ignored, so the click does nothing.
			owner.container.applet.appletContext.showDocument(new URL("http://www.product-homepage.example/"));
		} catch (MalformedURLException me) {}
	}
}
