/*
 * Opens a file chooser at the path field's current text, limited to directories and .jar files,
 * and writes an approved choice back into the field. AlgorithmChooserAction later uses that text
 * as its class-loading root. If the user cancels, the field is unchanged.
 */
package de.telnetec.actions;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

final class ClasspathBrowseListener implements java.awt.event.ActionListener
  {

    private JTextField textField;
    private JDialog dialog;

    ClasspathBrowseListener(AlgorithmChooserAction owner, JTextField textField, JDialog dialog) {
      this.textField = textField;
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
      JFileChooser chooser = new JFileChooser(textField.getText());
      chooser.setFileFilter(new JarFileFilter(this));
      // With the all-files filter removed, JarFileFilter is the only filter offered.
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setDialogTitle("Choose classpath");
      int result = chooser.showDialog(this.dialog,"Choose");
      if (result == JFileChooser.APPROVE_OPTION) {
        textField.setText(chooser.getSelectedFile().getPath());
      }
    }

  }
