/*
 * Hides a window, and optionally disposes it, when the window is closed or Escape is typed, and
 * moves focus to a chosen component when the window is activated. The hiding runs as a job queued
 * on Dispatcher.jobs rather than directly in the AWT handler. The two shared instances have no
 * focus target. Since the window is taken from each event's source, one instance can serve many
 * windows.
 */
package de.telnetec.controls;

import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentWrapper;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class DialogCloseListener extends WindowAdapter implements WindowListener, KeyListener {

    /**
     * Shared listener that only hides the window.
     */
    private static final DialogCloseListener HIDE_ONLY = new DialogCloseListener();

    /**
     * Shared listener that hides the window and then disposes it.
     */
    private static final DialogCloseListener DISPOSING = new DialogCloseListener(
            true);

    private boolean disposeOnClose;

    /**
     * Held as Object so it can be either an AWT Component or a ComponentWrapper; the focus code
     * ignores any other type.
     */
    private Object target;

    private DialogCloseListener() {
        this.disposeOnClose = false;
    }

    private DialogCloseListener(boolean disposeOnClose) {
        this.disposeOnClose = disposeOnClose;
    }

    public DialogCloseListener(boolean disposeOnClose, Component target) {
        this.disposeOnClose = disposeOnClose;
        this.target = target;
    }

    public DialogCloseListener(boolean disposeOnClose, ComponentWrapper target) {
        this.disposeOnClose = disposeOnClose;
        this.target = target;
    }

    /**
     * If the target is both a Component and a wrapper, the Component branch wins.
     */
    public void windowActivated(WindowEvent e) {
        if (this.target != null) {
            if (this.target instanceof Component) {
                ((Component) this.target).requestFocus();
            } else if (this.target instanceof ComponentWrapper) {
                ((ComponentWrapper) this.target).requestFocus();
            }
        }
    }

    public void windowClosing(final WindowEvent e) {
        // The event source is cast to Window, so this listener must only be added to windows.
        final Window source = (Window) e.getSource();
        Job job = new Job() {
            public void execute() {
                source.setVisible(false);
                // The window is disposed after hiding only when disposeOnClose is set.
                if (shouldDispose(DialogCloseListener.this)) {
                    source.dispose();
                }
            }

            public void returnToCache() {
            };
        };
        Dispatcher.jobs.addJob(job);
    }

    public static DialogCloseListener getHideOnly() {
        return HIDE_ONLY;
    }

    public static DialogCloseListener getDisposing() {
        return DISPOSING;
    }

    /**
     * Takes effect only where this object is also registered as a KeyListener; the job it queues
     * matches the one in windowClosing.
     */
    public void keyTyped(final KeyEvent ke) {
        // key typed events carry the character, not the key code
        if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
            final Window source = (Window) ke.getSource();
            Job job = new Job() {
                public void execute() {
                    source.setVisible(false);
                    if (shouldDispose(DialogCloseListener.this)) {
                        source.dispose();
                    }
                }

                public void returnToCache() {
                };
            };
            Dispatcher.jobs.addJob(job);
        }
    }

    public void keyPressed(KeyEvent e) {
        //nop
    }

    public void keyReleased(KeyEvent e) {
        //nop
    }

    /**
     * Static accessor through which the anonymous jobs read the flag.
     */
    static boolean shouldDispose(final DialogCloseListener listener) {
        return listener.disposeOnClose;
    }

}
