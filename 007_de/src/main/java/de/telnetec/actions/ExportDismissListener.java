package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Keeps the settings entered so far and hides the dialog without exporting.
 */
class ExportDismissListener implements ActionListener
{
    public ExportDismissListener(ExportHTML owner, JDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.owner.exporter.storeSettings();
        this.dialog.setVisible(false);
    }

    private final ExportHTML owner;
    private final JDialog dialog;
}
