/*
 * Hides the export dialog when its action fires; the ExportHTML owner is only stored and its
 * current exporter stays attached.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class HideDialogListener
        implements ActionListener
{
    final ExportHTML owner;
    final JDialog dialog;

    HideDialogListener(ExportHTML owner, JDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.dialog.setVisible(false);
    }
}
