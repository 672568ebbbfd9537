/*
 * Lets the user pick a graph-algorithm plugin and writes the selection into the result field. The
 * search directory is the path field's text when both the custom and custom-path flags on the
 * owner are set, otherwise the plugin folder under the application home.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextField;

class PluginLoadListener
        implements ActionListener
{
    final CreateGraphAlgorithm owner;
    final JTextField pathField;
    final JDialog dialog;
    final JTextField resultField;

    PluginLoadListener(CreateGraphAlgorithm owner, JTextField pathField, JDialog dialog, JTextField resultField)
    {
        this.owner = owner;
        this.pathField = pathField;
        this.dialog = dialog;
        this.resultField = resultField;
    }

    public void actionPerformed(ActionEvent event)
    {
        String startDir;

        if ((this.owner.useCustom) && (this.owner.useCustomPath)) {
            startDir = new String(this.pathField.getText());
        } else {
            // Example: with home directory /opt/app and separator "/", the start directory becomes
            // "/opt/app/plugin".
            StringBuffer buffer = new StringBuffer();
            buffer.append(Application.getHomeDirectory());
            buffer.append(System.getProperty("file.separator"));
            buffer.append("plugin");

            startDir = buffer.toString();
        }

        CreateGraphAlgorithm.logger.debug("Load from directory: " + startDir);

        File dir = new File(startDir);
        File[] fileList = new File[1];
        fileList[0] = dir;

        // The chooser, owned by the creation dialog, gets a one-element array holding the start
        // directory and is limited to the GraphAlgorithm type.
        PluginChooserDialog dialog = new PluginChooserDialog(this.dialog, fileList, GraphAlgorithm.class);

        dialog.pack();
        dialog.setVisible(true);

        // When the chooser is not approved, the result field keeps its text.
        if (dialog.isApproved()) {
            this.resultField.setText(dialog.getSelection());
        }
    }
}
