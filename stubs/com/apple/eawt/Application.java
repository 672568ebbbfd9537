// Stand-in for Apple's macOS application (com.apple.eawt.Application). There is no macOS
// application menu here: listeners are kept, but no event is ever sent to them.
package com.apple.eawt;

import java.util.Vector;

public class Application {

    private static Application application;
    private Vector<ApplicationListener> listeners = new Vector<ApplicationListener>();

    private Application() {
    }

    public static synchronized Application getApplication() {
        if (application == null)
            application = new Application();
        return application;
    }

    public void addAboutMenuItem() {
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.addElement(listener);
    }
}
