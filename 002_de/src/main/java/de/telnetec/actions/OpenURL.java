/*
 * Looks up a URL under an Intl key set as the action argument and opens it with BrowserControl.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Intl;
import de.telnetec.ports.ViewPort;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * opens the URL stored under the given Intl key in a browser.
 *
 **/


public class OpenURL extends Action {
    String URLstring;
    public Class getArgumentType() {
        return java.lang.String.class;
    }
    
    public void setArgument(Object k) {
        // The argument must be a String; any other type fails here with a ClassCastException.
        URLstring=(String)k;
    }

    public void doIt(ViewPort myPort, boolean shiftdown) {
        try {
            // The stored value is a key, not a URL. A looked-up text that is not a valid URL is
            // only reported on stderr, and no browser opens.
            URL urls=new URL(Intl.getString(URLstring));
            BrowserControl.displayURL(urls,dispatcher);
        } catch (MalformedURLException e) {
            System.err.println("Cannot open "+URLstring);
        }
    }
    
    public String getKey() {
        // For the key help.url this gives de.telnetec.actions.OpenURL(help.url).
        return getClass().getName().concat("(").concat(URLstring).concat(")");
    }
}
