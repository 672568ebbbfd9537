/*
 * Shows the media browser of the owning action's dispatcher when run.
 */
package de.telnetec.actions;

class OpenMediaBrowserRunnable implements Runnable {
	final OpenMediaBrowser browser;

	OpenMediaBrowserRunnable(OpenMediaBrowser openMediaBrowser) {
		this.browser = openMediaBrowser;
	}

	public void run() {
		browser.dispatcher.showMediaBrowser();
	}
}
