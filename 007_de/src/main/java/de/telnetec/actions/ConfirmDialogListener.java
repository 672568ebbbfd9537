/*
 * Commits the dialog: the algorithm name and the user directory from the two text fields are
 * stored on the owner, the dialog is hidden, and isokpressed is set, which CloseDialogListener
 * never does.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

class ConfirmDialogListener implements ActionListener
{
    final CreateGraphAlgorithm owner;
    final JTextField nameField;
    final JTextField valueField;
    final JDialog dialog;

    ConfirmDialogListener(CreateGraphAlgorithm owner, JTextField nameField, JTextField valueField, JDialog dialog) {
        this.owner = owner;
        this.nameField = nameField;
        this.valueField = valueField;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        owner.setAlgorithmName(this.nameField.getText());
        owner.setUserdirName(this.valueField.getText());
        this.dialog.hide();
        owner.isokpressed = true;
    }
}
