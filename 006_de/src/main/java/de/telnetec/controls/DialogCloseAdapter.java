/*
 * Window and key listener that closes a window on its close button or on Escape, hiding it and
 * also disposing it when disposeOnClose is set. Closing runs as a task on the application
 * dispatcher. When the window is activated, focus is handed to an optional focus target later via
 * DialogSupport.runLater.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public final class DialogCloseAdapter extends WindowAdapter implements KeyListener, WindowListener {

    /**
     * Shared instances: the default one only hides, the disposing one also disposes.
     */
    private static final DialogCloseAdapter defaultInstance = new DialogCloseAdapter();
    private static final DialogCloseAdapter disposeInstance = new DialogCloseAdapter(true);
    boolean disposeOnClose;
    /**
     * Either a Component or a FocusableWidget, as set by the public constructors; null means no
     * focus handling.
     */
    Object focusTarget;

    private DialogCloseAdapter() {
        this.disposeOnClose = false;
    }

    private DialogCloseAdapter(boolean disposeOnClose) {
        this.disposeOnClose = true;
    }

    public DialogCloseAdapter(boolean disposeOnClose, Component focusTarget) {
        this.disposeOnClose = disposeOnClose;
        this.focusTarget = focusTarget;
    }

    public DialogCloseAdapter(boolean disposeOnClose, de.telnetec.toolkit.FocusableWidget focusTarget) {
        this.disposeOnClose = disposeOnClose;
        this.focusTarget = focusTarget;
    }

    public final void windowActivated(WindowEvent e) {
        // The target's type chooses the runnable that casts and focuses it; targets of other types
        // are ignored.
        if (focusTarget != null) {
            if (focusTarget instanceof Component) {
                de.telnetec.toolkit.DialogSupport.runLater(new ComponentFocusRunnable(this));
            } else if (focusTarget instanceof de.telnetec.toolkit.FocusableWidget) {
                de.telnetec.toolkit.DialogSupport.runLater(new WidgetFocusRunnable(this));
            }
        }
    }

    public final void windowClosing(WindowEvent e) {
        Window source = (Window) e.getSource();
        CloseWindowTask action = new CloseWindowTask(this, source);
        Application.dispatcher.submit(action);
    }

    public static DialogCloseAdapter getDefault() {
        return defaultInstance;
    }

    public static DialogCloseAdapter getDisposing() {
        return disposeInstance;
    }

    /**
     * The key event source is cast to Window, so this listener must be registered on the window
     * itself.
     */
    public final void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            Window source = (Window) e.getSource();
            EscapeCloseTask action = new EscapeCloseTask(this, source);
            Application.dispatcher.submit(action);
        }
    }

    public final void keyPressed(KeyEvent e) {
    }

    public final void keyReleased(KeyEvent e) {
    }
}
