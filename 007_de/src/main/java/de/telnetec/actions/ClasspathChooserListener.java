/*
 * Lets the user pick a classpath file or directory in a file chooser and writes the chosen path
 * back into the text field.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

class ClasspathChooserListener implements ActionListener
{
    final CreateGraphAlgorithm owner;
    final JTextField pathField;
    final JDialog dialog;

    ClasspathChooserListener(final CreateGraphAlgorithm owner, final JTextField pathField, final JDialog dialog)
    {
        this.owner = owner;
        this.pathField = pathField;
        this.dialog = dialog;
    }

    public void actionPerformed(final ActionEvent event) {
        // The chooser opens at whatever the field holds, so a previously picked path becomes the
        // next starting point.
        final JFileChooser fileChooser = new JFileChooser(pathField.getText());
        fileChooser.setFileFilter(new ClasspathFileFilter(this));
        // Without the accept-all filter, ClasspathFileFilter is the only filter offered, and
        // directories can be chosen as well as files.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle("Choose classpath");

        final int status = fileChooser.showDialog(dialog, "Choose");
        // On cancel or error the field keeps its text.
        if (status == JFileChooser.APPROVE_OPTION) {
            pathField.setText(fileChooser.getSelectedFile().getPath());
        }
    }
}
