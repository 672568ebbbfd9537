/*
 * Closes the export dialog without publishing, but stores the publishing method's settings first
 * so entries made in the dialog are kept.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import de.telnetec.api.actions.PublishingMethod;

class ExportDismissListener implements ActionListener
{
    public ExportDismissListener(PublishingMethod method, JDialog dialog)
    {
        this.method = method;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.method.store();
        this.dialog.setVisible(false);
    }

    private final PublishingMethod method;
    private final JDialog dialog;
}
