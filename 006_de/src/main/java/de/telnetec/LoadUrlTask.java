package de.telnetec;

import analyzer.AbstractTask;

import java.net.MalformedURLException;

/**
 * A task that loads a URL resolved from a path into the applet's view port.
 */
final class LoadUrlTask extends AbstractTask {
	private String path;
	private CindyApplet applet;
	
	LoadUrlTask(CindyApplet applet, String path) {
		this.applet = applet;
		this.path = path;
	}
	
	@Override
	public final void execute() {
		try {
			// The path is resolved against the applet first; the view port is queued only after
			// the background has loaded.
			applet.viewport.loadBackgroundUrl(CindyApplet.resolveUrl(applet, path));
			Application.dispatcher.enqueue(applet.viewport);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
