/*
 * Opens a URL through the dispatcher's applet context when one is set, and through BrowserLauncher
 * otherwise. Any exception, including one from a null dispatcher, is logged and turned into a
 * localized "no browser" message dialog rather than passed to the caller.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BrowserLauncher;

import java.net.URL;

import org.apache.log4j.Logger;

public class BrowserControl {
    private static final Logger cat = Logger.getLogger(BrowserControl.class.getName());

	public static void displayURL(java.net.URL urls, Dispatcher dispatcher) {
		try {
			cat.info(urls);
            if(dispatcher.appletcontext != null)
		        dispatcher.appletcontext.showDocument(urls);
			else
		        BrowserLauncher.openURL(urls);
		} catch (Exception x) {
			cat.warn("trouble launching browser",x);
			MessageDialog.showMessageNoIntl(Intl.getString("NoBrowserTitle"),Intl.getString("NoBrowserMsg"),null,0) ;
		}
	}

	public static void displayURL(java.net.URL urls,String target, Dispatcher dispatcher) {
		try {
			cat.info(urls);
            // The target frame name is used only on the applet path; BrowserLauncher gets the URL
            // alone.
            if(dispatcher.appletcontext != null)
		        dispatcher.appletcontext.showDocument(urls,target);
            else
		        BrowserLauncher.openURL(urls);
		} catch (Exception x) {
			cat.warn("trouble launching browser",x);
			MessageDialog.showMessageNoIntl(Intl.getString("NoBrowserTitle"),Intl.getString("NoBrowserMsg"),null,0) ;
		}
    }

}
