package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Shared by all buttons of one dialog. Records which button was pressed and closes the dialog.
 */
final class DialogButtonListener implements ActionListener {

    /**
     * Dialog tasks preset this before showing, so closing the window without a button keeps the
     * preset value.
     */
    int result;
    private JDialog dialog;

    public DialogButtonListener(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Sets a value in the variable 'result' and closes the dialog.
     *
     * @param event the action event received by the listener
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        // CMDnXX maps to n. Any other command, such as one from a text field, gives -1.
        if (action.equals("CMD0XX")) result = 0;
        else if (action.equals("CMD1XX")) result = 1;
        else if (action.equals("CMD2XX")) result = 2;
        else if (action.equals("CMD3XX")) result = 3;
        else result = -1;

        // Hiding a modal dialog lets the blocked setVisible or show call return.
        dialog.setVisible(false);
    }
}
