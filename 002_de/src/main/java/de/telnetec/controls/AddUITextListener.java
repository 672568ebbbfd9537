/*
 * Shows a non-modal dialog for editing an active text and its pixel width, placed next to the
 * mouse position in a view port, and hands the result back to the calling AddUIText mode.
 * showActiveTextDialog builds the dialog and registers one listener instance as the window
 * listener and as the action listener of both the OK button and the width field. Either action
 * passes the text and width to the mode on the job executor, while closing the window aborts
 * instead. Both paths end in cleanup, which detaches the listener and disposes the dialog.
 */
package de.telnetec.controls;

import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.AddText;
import de.telnetec.modes.AddUIText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.GreekLetters;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.flowmenu.QuikWriting;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public class AddUITextListener extends AddTextListener {

    static final int TEXT = 1;

    protected CTextField widthfield;
    protected AddUITextListener(CTextArea tf, CTextField wf, JDialog dialog, AddText callingmode, JButton ok) {
        super(tf, dialog, callingmode, ok);
        widthfield = wf;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // The mode callback and the disposal run as a job on the job executor, not directly in the
        // AWT event handler; callingmode must be an AddUIText or the cast fails there.
        Tools.runInJobExecutor(new UncachedJob() {

            @Override
            public void execute() {
                int type = 0;
                if (ae.getSource() == ok) type = 0;
                ((AddUIText) callingmode).activeTextDialogClosed(textfield.getText(), type, widthfield.getText());
                cleanup();
            }
        });
    }

    @Override
    public void abortOperation() {
        // Aborting calls the argument-free close, so the mode receives neither text nor width.
        callingmode.activeTextDialogClosed();
        cleanup();
    }

    private void cleanup() {
        // Detaching first means this listener gets no further window events from a dialog that is
        // being torn down.
        dialog.removeWindowListener(this);
        dialog.setVisible(false);
        dialog.dispose();
    }

    public static AddTextListener showActiveTextDialog(String key, String prev, ViewPort vp, MouseEvent e, AddText mode, boolean quikwriting, int width) {

        JDialog cd = UI.createDialog((Frame) Tools.owner(vp), "ActiveText");
        cd.setModal(false);
        cd.setTitle(Intl.getString(key + "Title"));
        cd.add("c+", UI.createLabel(Intl.getString(key + "Text")));
        CTextArea tf = UI.createTextArea(prev, 10, 50);
        // Its initial text is replaced at once by the given width, so the field starts with the
        // number, for example "120".
        CTextField tfwidth = UI.createTextField(prev, 6);
        tfwidth.setText("" + width);
        tf.addKeyListener(new GreekLetters());
        cd.add("cn", (Component) tf);
        JButton ok = UI.createButton(Intl.getString("ok"));
        cd.add("+c*", ok);
        cd.add("c+", UI.createLabel(Intl.getString(key + "Pixelwidth")));
        cd.add("cn", (Component) tfwidth);
        if (quikwriting) {
            QuikWriting qw = new QuikWriting(tf);
            cd.add("*c*n", qw);
        }
        cd.pack();

        // The dialog's corner starts at the click point in screen coordinates and flips to the
        // other side of the point when it would overflow; for example, on a 1280-wide screen a
        // 400-wide dialog at x 1000 reaches 1400, so it moves to x 600; if flipping goes negative
        // it is pinned to the right edge instead.
        Point po = vp.getLocationOnScreen();
        po.translate(e.getX(), e.getY());
        Rectangle bounds = cd.getBounds();
        if (po.x + bounds.width > OS.screenSize.width) {
            po.translate(-bounds.width, 0);
            if (po.x < 0)
                po.x = OS.screenSize.width - bounds.width;
        }
        if (po.y + bounds.height > OS.screenSize.height) {
            po.translate(0, -bounds.height);
            if (po.y < 0)
                po.y = OS.screenSize.height - bounds.height;
        }

        cd.setLocation(po);

        // One listener serves the window, the OK button and the width field, so Enter in the width
        // field finishes the dialog just as OK does.
        AddUITextListener atl = new AddUITextListener(tf, tfwidth, cd, mode, ok);
        cd.addWindowListener(atl);
        tfwidth.addActionListener(atl);
        ok.addActionListener(atl);

        // The dialog is non-modal, so this returns at once; the caller keeps the listener, for
        // instance to abort the edit later.
        cd.setVisible(true);
        return atl;
    }

    ////////////////////////////////////////
    // WindowListener
    ////////////////////////////////////////
    @Override
    public void windowClosing(WindowEvent we) {
        abortOperation();
    }

    @Override
    public void windowOpened(WindowEvent we) {
        // Focus goes to the text area with the caret after the last character, so typing continues
        // the previous text.
        textfield.requestFocus();
        textfield.setCaretPosition(textfield.getText().length());
    }

    @Override
    public void windowClosed(WindowEvent we) {
    }

    @Override
    public void windowIconified(WindowEvent we) {
    }

    @Override
    public void windowDeiconified(WindowEvent we) {
    }

    @Override
    public void windowActivated(WindowEvent we) {
    }

    @Override
    public void windowDeactivated(WindowEvent we) {
    }

}
