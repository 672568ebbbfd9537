package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ExportCloseListener implements ActionListener
{
    public ExportCloseListener(ExportHTML owner, JDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Settings are stored before the export, so it uses the values just entered, and the
        // dialog is already hidden while it runs.
        this.owner.exporter.storeSettings();
        this.dialog.setVisible(false);
        this.owner.exporter.export();
    }

    private final ExportHTML owner;
    private final JDialog dialog;
}
