/*
 * Opens a fixed web page through the applet context when the credit label of an error panel is
 * clicked; a malformed URL is ignored, so the click then does nothing.
 */
package de.telnetec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

final class ErrorLinkListener extends MouseAdapter {
    private ErrorPanel owner;

    ErrorLinkListener(ErrorPanel owner) {
        super();
        this.owner = owner;
    }

    public final void mouseClicked(MouseEvent mev) {
        try {
            URL newurl = new URL("http://geometry-applets.example/");
            owner.applet.port.appletContext.
                showDocument(newurl);
        } catch (MalformedURLException murle) {
        }
    }
}
