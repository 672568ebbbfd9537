/*
 * Stores the publishing method's settings, hides the export dialog and then publishes, so
 * publishing runs with the settings just stored.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import de.telnetec.api.actions.PublishingMethod;

class ExportCloseListener implements ActionListener
{
    public ExportCloseListener(PublishingMethod method, JDialog dialog)
    {
        this.method = method;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        this.method.store();
        this.dialog.setVisible(false);
        // Unlike ExportDismissListener, this listener also publishes.
        this.method.publish();
    }

    private final PublishingMethod method;
    private final JDialog dialog;
}
