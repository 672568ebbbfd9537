/*
 * Keeps the owner's exporter in step with a selection control, building the chosen exporter's
 * controls into a shared panel and repacking the dialog after each change so its size follows the
 * panel.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.Exporter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

class ActionSelectionListener
        implements ItemListener
{
    public ActionSelectionListener(ExportHTML owner, JDialog dialog, JPanel panel)
    {
        this.owner = owner;
        this.dialog = dialog;
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event)
    {
        switch (event.getStateChange())
        {
            // 1 is ItemEvent.SELECTED; any previous exporter is detached and its controls removed
            // first, then the item, cast to Exporter, is attached to the owner's kernel and builds
            // its controls.
            case 1:
                if (this.owner.exporter != null) {
                    this.owner.exporter.detach();
                    this.panel.removeAll();
                }
                this.owner.exporter = ((Exporter)event.getItem());
                this.owner.exporter.attach(this.owner.kernel);
                this.owner.exporter.buildPanel(this.panel);
                this.dialog.pack();
                break;

            // 2 is ItemEvent.DESELECTED; the exporter is detached, its controls cleared and the
            // owner left with none until the next selection.
            case 2:
                this.owner.exporter.detach();
                this.panel.removeAll();
                this.owner.exporter = null;
                this.dialog.pack();
                break;
        }
    }

    private final ExportHTML owner;
    private JDialog dialog;
    private final JPanel panel;
}
