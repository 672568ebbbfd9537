// Stand-in for Apple's macOS application events (com.apple.eawt.ApplicationEvent).
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

    private String filename;
    private boolean handled;

    public ApplicationEvent(Object source, String filename) {
        super(source);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Nothing reads this back; Apple's class has isHandled.
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
