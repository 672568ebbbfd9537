/*
 * Stores a title, a message, a target and a current value, then show2 builds a modal dialog with
 * an optional wrapped message and a ProgressLabel. It shows the dialog on a new thread, so the
 * caller keeps running and can feed values in. Setters called after show2 update the live
 * components. close waits until the dialog is really showing, then hides it and drops it.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.ModalDialog;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.WrappedTextPanel;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;

import org.apache.log4j.Logger;

/**
 * Minimal place holder implementation of the progress dialog.
 * 
 *  
 */
public class ProgressDialog {
    private static final Logger LOG = Logger.getLogger(
            "cinderella.toolkit.progress");

    private ModalDialog dialog = null;

    private WrappedTextPanel messageComponent = null;

    private double target = 0;

    private double value = 0;

    private String title = "Progess";

    private String message = null;

    private ProgressLabel progressBar = null;

    private Frame parent = ResourceImage.getParentFrame();

    public ProgressDialog() {
    }

    public void setTarget(double target) {
        // Once shown, the target cannot switch between known (> 0) and unknown (<= 0): 100 to 50
        // is allowed, but 100 to 0 throws. Before show2 any change is accepted.
        if (dialog != null) {
            if (target <= 0 && this.target > 0)
                throw new IllegalComponentStateException(
                        "cannot change target from known to unknown");
            if (target > 0 && this.target <= 0)
                throw new IllegalComponentStateException(
                        "cannot change target from unknown to known");
        }

        this.target = target;

        if (progressBar != null) {
            progressBar.setTotal(target);
        }
    }

    public void setTitle(String title) {
        this.title = title;

        if (dialog != null) {
            dialog.setTitle(Intl.getText(title));
        }
    }

    public void setMessage(String message) {
        this.message = message;

        // The message component exists only if a message was set before show2; a message set later
        // is stored but not shown.
        if (messageComponent != null) {
            messageComponent.setText(Intl.getText(message));
            messageComponent.invalidate();
            dialog.validate();
        }
    }

    public void setValue(double value) {
        this.value = value;

        if (progressBar != null) progressBar.setCurrent(value);
    }

    public void show2() {
        dialog = GuiFactory.createDialog(parent,null);
        dialog.setModal(true);
        dialog.setTitle(this.title);
        dialog.setLayoutManager(new EasyLayout());

        if (message != null) {
            messageComponent = new WrappedTextPanel(this.message);
            dialog.addComponent("cn", messageComponent);
        }

        ProgressLabel pb = new ProgressLabel();
        pb.setTotal(this.target);
        pb.setCurrent(value);
        dialog.addComponent("cn", pb);
        progressBar = pb;

        dialog.pack();
        MessageDialog.centerOnParent(dialog);

        // we have to start the dialog asynchonously,
        // so that we return control to the caller while
        // we are showing the dialog
        Thread t = new Thread() {
            public void run() {
                LOG.debug("Show dialog");
                dialog.show();
                LOG.debug(
                        "back from isInPorts");
            }
        };
        t.start();
    }

    public void close() {
        // Calling close before show2, or a second time, throws.
        if (dialog == null) {
            throw new IllegalComponentStateException(
                    "cannot close dialog if it is not shown");
        }

        // Polls every 10 ms, ignoring interrupts, because the show thread may not have run yet;
        // hiding before that could let the later show make the dialog visible again.
        while (!dialog.isShowing()) {
            // wait until the dialog is showing
            LOG.debug("waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }

        dialog.setVisible(false);
        dialog = null;
        messageComponent = null;
    }

    public void setParent(Frame parent) {
        this.parent = parent;
    }

}
