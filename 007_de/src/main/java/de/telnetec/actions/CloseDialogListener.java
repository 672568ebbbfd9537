/*
 * Hides the dialog when its button is pressed, leaving the owner's settings as they were;
 * JDialog.hide is the older form of setVisible(false).
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogListener
        implements ActionListener
{
    final CreateGraphAlgorithm owner;
    final JDialog dialog;

    CloseDialogListener(CreateGraphAlgorithm owner, JDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.dialog.hide();
    }
}
