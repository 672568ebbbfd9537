/*
 * Adapts an Applet to ParameterProvider by forwarding each parameter, size and code base request
 * to the wrapped applet.
 */
package de.telnetec.controls;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

public class AppletParameterProvider implements ParameterProvider {

    private Applet applet;

    public AppletParameterProvider(Applet a) {
        applet = a;
    }

    public String getParameter(String s) {
        return applet.getParameter(s);
    }

    public Dimension getSize() {
        return applet.getSize();
    }

    public URL getCodeBase() {
        return applet.getCodeBase();
    }

}
