package de.telnetec.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * An action that stores a chosen value in a result holder and hides the
 * dialog.
 */
final class SetValueAndCloseAction implements ActionListener {
    /** The string array holding the result. */
    private String[] values;

    /** The value to set. */
    private String value;

    /** The dialog to close. */
    private JDialog dialog;

    /** Constructs a new SetValueAndCloseAction. */
    SetValueAndCloseAction(String[] values, String value, JDialog dialog) {
        this.values = values;
        this.value = value;
        this.dialog = dialog;
    }

    /** Sets the selected value and closes the dialog. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only slot 0 is written, so the array works as a one-slot holder that can be read after
        // the dialog hides.
        values[0] = value;
        dialog.setVisible(false);
    }
}
