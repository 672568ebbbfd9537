/*
 * Builds and runs a non-modal dialog for entering text plus a pixel width for a text-adding mode.
 * The static create method lays out the components, places the window near the mouse and registers
 * the new editor as listener for the window, the OK button and the pixel-width field. Confirming
 * hands the work to the application dispatcher as an AddUITextTask, which applies the text and
 * closes the dialog. Closing the window instead ends editing without applying anything.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;

import analyzer.Task;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public final class ActiveTextDialog2 extends DialogBase {

    /**
     * Width field that AddUITextTask reads as a string; its content is passed on unparsed.
     */
    protected de.telnetec.toolkit.TextInputField pixelWidthField;

    /**
     * Private so that instances come only from create, which also wires up the listeners.
     */
    private ActiveTextDialog2(de.telnetec.toolkit.DialogTitle textArea, de.telnetec.toolkit.TextInputField tf, JDialog dialog, AddText text, JButton applyButton) {
        super(textArea, dialog, text, applyButton);
        this.pixelWidthField = tf;
    }

    /**
     * Fired by the OK button and by Enter in the pixel-width field. The work runs through the
     * dispatcher rather than directly in the event handler.
     */
    public final void actionPerformed(ActionEvent ae) {
        AddUITextTask action = new AddUITextTask(this, ae);
        Application.dispatcher.submit((Task) action);
    }

    @Override
    public final void cancel() {
        // Ends editing in the mode before the window goes away, so nothing is applied on this
        // path.
        text.endEditing();
        close();
    }

    final void close() {
        // Detaches first so that the hide and dispose below send no further window events to this
        // editor.
        dialog.removeWindowListener(this);
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Precondition: text must be an AddUIText at runtime, because AddUITextTask casts it. The
     * dialog is already visible when the editor is returned.
     */
    public static DialogBase create(String i18nPrefix, String lastTextName, ViewPort frame, MouseEvent location, AddText text, boolean flowMenu, int pixelwidth) {
        JDialog dialog = de.telnetec.toolkit.ComponentFactory.createDialog((Frame) de.telnetec.toolkit.DialogSupport.findFrame(frame), "ActiveText");
        dialog.setModal(false);
        dialog.setTitle(Messages.getText(i18nPrefix + "Title"));
        dialog.add("c+", de.telnetec.toolkit.ComponentFactory.createLabel(Messages.getText(i18nPrefix + "Text")));
        final de.telnetec.toolkit.DialogTitle textBox = de.telnetec.toolkit.ComponentFactory.createTextArea(lastTextName, 10, 50);
        // The initial text is replaced right away by the pixelwidth argument.
        final de.telnetec.toolkit.TextInputField pixelWidth = de.telnetec.toolkit.ComponentFactory.createTextField(lastTextName, 6);
        pixelWidth.setText("" + pixelwidth);
        textBox.addKeyListener(new de.telnetec.toolkit.KeyShortcutListener());
        dialog.add("cn", (Component) textBox);
        JButton apply = de.telnetec.toolkit.ComponentFactory.createButton(Messages.getText("ok"));
        dialog.add("+c*", apply);
        dialog.add("c+", de.telnetec.toolkit.ComponentFactory.createLabel(Messages.getText(i18nPrefix + "Pixelwidth")));
        dialog.add("cn", (Component) pixelWidth);
        if (flowMenu) {
            dialog.add("*c*n", new de.telnetec.toolkit.flowmenu.QuikWritingPanel(textBox));
        }
        dialog.pack();
        // open at the mouse position, kept inside the screen
        Point pframe = frame.getLocationOnScreen();
        pframe.translate(location.getX(), location.getY());
        Rectangle dbounds = dialog.getBounds();
        // Example: with a screen width of 1280, a dialog width of 400 and a click at x 1000, the
        // sum 1400 exceeds 1280, so x becomes 600. With a dialog width of 1000 at x 500, the shift
        // gives -500, so x snaps to 280, the right-aligned position. The same rules apply
        // vertically below.
        if (pframe.x + dbounds.width > Settings.screenSize.width) {
            pframe.translate(-dbounds.width, 0);
            if (pframe.x < 0) {
                pframe.x = Settings.screenSize.width - dbounds.width;
            }
        }
        if (pframe.y + dbounds.height > Settings.screenSize.height) {
            pframe.translate(0, -dbounds.height);
            if (pframe.y < 0) {
                pframe.y = Settings.screenSize.height - dbounds.height;
            }
        }
        dialog.setLocation(pframe);
        ActiveTextDialog2 editor = new ActiveTextDialog2(textBox, pixelWidth, dialog, text, apply);
        dialog.addWindowListener(editor);
        pixelWidth.addActionListener(editor);
        apply.addActionListener(editor);
        dialog.setVisible(true);
        return editor;
    }

    public final void windowClosing(WindowEvent e) {
        cancel();
    }

    /**
     * Focus goes to the text area with the caret after any preset text, so typing appends to it.
     */
    public final void windowOpened(WindowEvent e) {
        textField.requestFocus();
        textField.setCaretPosition(textField.getText().length());
    }

    public final void windowClosed(WindowEvent e) {
    }

    public final void windowIconified(WindowEvent e) {
    }

    public final void windowDeiconified(WindowEvent e) {
    }

    public final void windowActivated(WindowEvent e) {
    }

    public final void windowDeactivated(WindowEvent e) {
    }
}
