/*
 * Opens a non-modal text-entry dialog near a mouse position and turns its button presses into
 * ActiveTextAction events. Each of the two static factories builds the dialog and moves it so it
 * fits on screen. Each then creates an ActiveTextDialog around its buttons and registers it as
 * both window listener and action listener before showing the dialog. A button press posts an
 * action to Dispatcher.repaintNotifier, with a type that names the button, and then hides the
 * dialog. Closing the window instead resets the AddText state through cancel.
 */
package de.telnetec.controls;

import app.editor.TextAreaWrapper;

import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EditorTextArea;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.WindowUtils;
import de.telnetec.toolkit.flowmenu.FlowMenuSettings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ActiveTextDialog extends TextDialogController {
    /**
     * These buttons are compared by identity in actionPerformed; a null field never equals an
     * event source, so a button that a factory leaves out never maps to a type.
     */
    JButton equationButton;

    JButton doItButton;

    JButton pureplotButton;

    JButton okButton2;


    protected ActiveTextDialog(EditorTextArea textField, JDialog dialog,
                            AddText addText, JButton okButton,
                            JButton equationButton, JButton doItButton, JButton pureplotButton,
                            JButton okButton2
                            ) {
        super (textField, dialog, addText, okButton);
        this.equationButton=equationButton;
        this.doItButton=doItButton;
        this.pureplotButton=pureplotButton;
        this.okButton2=okButton2;
    }

    
    /**
     * Maps the event source to an action type: okButton gives 0, equationButton 1, doItButton 2,
     * okButton2 3 and pureplotButton 5, and any other source keeps the default 0. The type goes to
     * the repaint notifier together with this controller, and the dialog is hidden whichever
     * button fired.
     */
    public void actionPerformed (ActionEvent e) {
        int type = 0;
        if (e.getSource()==okButton2) {
            type=3;
        }
        if (e.getSource()==okButton) {
            type=0;
        }
        if (e.getSource()==equationButton) {
            type=1;
        }
        if (e.getSource()==doItButton) {
            type=2;
        }
        if (e.getSource()==pureplotButton) {
            type=5;
        }
        Dispatcher.repaintNotifier.post(new ActiveTextAction(this, type));
        hide();
    }


    @Override
    public void cancel () {
        // Cancelling posts no action; it only resets the AddText state before hiding.
        addText.resetState();
        hide ();
    }

    private void hide () {
        // The listener is removed first so this controller stops receiving window events once the
        // dialog is hidden.
        dialog.removeWindowListener(this);
        dialog.setVisible (false);
    }
    
    /**
     * Builds the four-button variant: a label, a text area with a GreekKeyListener, the text,
     * equation, do-it and pureplot buttons and, when menuRequested, a FlowMenuSettings panel for
     * the text area. okButton2 is left null, so presses here yield types 0, 1, 2 or 5.
     */
    public static TextDialogController showTextDialog (String subKey, String sampleText, View view, MouseEvent e, AddText addText, boolean menuRequested) {
        JDialog dialog = ComponentFactory.createDialog (
                                                        (Frame) WindowUtils.getWindow (view),  "ActiveText");
        dialog.setModal (false);
        dialog.setTitle (Localizer.translate (subKey + "Title"));
        dialog.add ("c+",
                    ComponentFactory.createLabel (Localizer.translate (subKey + "Text")));
        EditorTextArea textField = ComponentFactory.createTextArea (sampleText, 10, 50);
        textField.addKeyListener (new GreekKeyListener ());
        dialog.add ("cn", (Component) textField);

        JButton okButton = ComponentFactory.createButton (Localizer.translate ("calc.text"));
        JButton equationButton = ComponentFactory.createButton (Localizer.translate ("calc.equation"));
        JButton doItButton = ComponentFactory.createButton (Localizer.translate ("calc.doit"));
        JButton pureplotButton = ComponentFactory.createButton (Localizer.translate ("calc.pureplot"));
        
        dialog.add ("+c", okButton);
        dialog.add ("*c", equationButton);
        dialog.add ("*c", doItButton);
        dialog.add ("*cn", pureplotButton);

        dialog.setResizable (false);

        if (menuRequested) {
            dialog.add("*c*n", new FlowMenuSettings(textField));
        }
        // Packing comes before positioning because the fit checks below need the final dialog
        // size.
        dialog.pack ();
        Point viewPos = view.getLocationOnScreen ();
        // The anchor is the mouse point in screen coordinates, found by adding the view's
        // on-screen origin.
        viewPos.translate (e.getX(), e.getY());
        Rectangle dialogBounds = dialog.getBounds();
        // If the dialog would run past the right edge, it opens to the left of the point; if that
        // goes negative, it is pinned to the right edge. Example with screen width 1000 and dialog
        // width 400: x 800 becomes 400, while x 300 becomes -100 and then 600.
        if (viewPos.x +dialogBounds.width > SystemInfo.screenSize.width) {
            viewPos.translate(-dialogBounds.width,0);
            if (viewPos.x<0) viewPos.x = SystemInfo.screenSize.width-dialogBounds.width;
        }
        // Same rule vertically, against the screen height.
        if (viewPos.y +dialogBounds.height > SystemInfo.screenSize.height) {
            viewPos.translate(0,-dialogBounds.height);
            if (viewPos.y<0) viewPos.y = SystemInfo.screenSize.height-dialogBounds.height;
        }
        dialog.setLocation (viewPos);
        ActiveTextDialog atd = new ActiveTextDialog (textField, dialog, addText, okButton, equationButton, doItButton,
                                                     pureplotButton, null);
        // Listeners are attached before setVisible so that windowOpened reaches this controller
        // and can focus the text area.
        dialog.addWindowListener (atd);
        okButton.addActionListener (atd);
        equationButton.addActionListener (atd);
        doItButton.addActionListener (atd);
        pureplotButton.addActionListener (atd);
        dialog.setVisible (true);
        return atd;
    }


    /**
     * Builds the single-button variant: no label, no Greek key handling, and the dialog is not
     * made non-resizable. Its OK button is passed as okButton2 while okButton stays null, so
     * pressing it posts type 3.
     */
    public static TextDialogController showOkText (String subKey, String sampleText, View view, MouseEvent e, AddText addText, boolean menuRequested) {
        JDialog dialog = ComponentFactory.createDialog (
                                                        (Frame) WindowUtils.getWindow (view),  "ActiveText");
        dialog.setModal (false);
        dialog.setTitle (Localizer.translate (subKey + "Title"));
        TextAreaWrapper textField = ComponentFactory.createTextArea (sampleText, 10, 50);
        dialog.add ("c", (Component) textField);

        JButton okButton = ComponentFactory.createButton (Localizer.translate ("calc.ok"));
        dialog.add ("+cn", okButton);
        if (menuRequested) {
            dialog.add("*c*n", new FlowMenuSettings(textField));
        }

        dialog.pack ();
        Point viewPos = view.getLocationOnScreen ();
        viewPos.translate (e.getX(), e.getY());
        Rectangle dialogBounds = dialog.getBounds();
        if (viewPos.x +dialogBounds.width > SystemInfo.screenSize.width) {
            viewPos.translate(-dialogBounds.width,0);
            if (viewPos.x<0) viewPos.x = SystemInfo.screenSize.width-dialogBounds.width;
        }
        if (viewPos.y +dialogBounds.height > SystemInfo.screenSize.height) {
            viewPos.translate(0,-dialogBounds.height);
            if (viewPos.y<0) viewPos.y = SystemInfo.screenSize.height-dialogBounds.height;
        }
        dialog.setLocation (viewPos);
        ActiveTextDialog atd = new ActiveTextDialog (textField, dialog, addText,
                                         null, null, null, null, okButton);
        dialog.addWindowListener (atd);
        okButton.addActionListener (atd);

        dialog.setVisible (true);
        return atd;
    }



    /**
     * Closing the window counts as a cancel.
     */
    public void windowClosing (WindowEvent e) {
        cancel ();
    }

    public void windowClosed (WindowEvent e) {}
    public void windowOpened (WindowEvent e) {
        // On opening, focus goes to the text area with the caret after the last character, so
        // typing appends to the sample text.
        textField.requestFocus();
        textField.setCaretPosition(textField.getText().length());
    }
    public void windowIconified (WindowEvent e) {}
    public void windowDeiconified (WindowEvent e) {}
    public void windowActivated (WindowEvent e) {}
    public void windowDeactivated (WindowEvent e) {}

}
