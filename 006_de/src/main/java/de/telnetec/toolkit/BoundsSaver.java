/*
 * Saves window positions and sizes. One shared listener stores a window's bounds in Settings under
 * the window's own key whenever the window is moved or resized, and it ignores show and hide
 * events. A source is saved only if it is a PersistentWindow with a non-null bounds key.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Settings;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public final class BoundsSaver implements ComponentListener {
    private static final Logger log = Logger.getLogger("de.telnetec.toolkit.DialogBoundsSaver");
    /**
     * The static initializer creates this single instance, and the listener keeps no per-window
     * state, so one object can be added to many windows.
     */
    private static BoundsSaver instance;

    static {
        new Hashtable(5);
        instance = new BoundsSaver();
    }

    public static BoundsSaver getInstance() {
        return instance;
    }

    @Override // java.awt.event.ComponentListener
    public final void componentResized(ComponentEvent componentEvent) {
        saveBounds(componentEvent);
    }

    @Override // java.awt.event.ComponentListener
    public final void componentMoved(ComponentEvent componentEvent) {
        saveBounds(componentEvent);
    }

    private static void saveBounds(ComponentEvent componentEvent) {
        String key;
        PersistentWindow window = null;
        try {
            // A source that is not a PersistentWindow throws ClassCastException here. The
            // exception is logged and window stays null, so nothing is stored.
            window = (PersistentWindow) componentEvent.getSource();
        } catch (Exception e) {
            log.error("programming error", e);
        }
        if (window != null && (key = window.getBoundsKey()) != null) {
            Settings.storeBounds(key, window.getBounds());
        }
    }

    @Override // java.awt.event.ComponentListener
    public final void componentShown(ComponentEvent componentEvent) {
    }

    @Override // java.awt.event.ComponentListener
    public final void componentHidden(ComponentEvent componentEvent) {
    }
}
