/*
 * Opens a file chooser that starts at the path typed in the text field and shows only directories
 * and .jar files, then writes the chosen path back into the field.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

final class ClasspathBrowseListener implements ActionListener {

  private JTextField pathField;

  private JDialog dialog;

  ClasspathBrowseListener(CreateGraphAlgorithm action, JTextField pathField,
      JDialog d) {
    this.pathField = pathField;
    dialog = d;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser(pathField.getText());
    chooser.setFileFilter(new JarFileFilter(this));
    // Without this call the chooser would also offer an all-files filter.
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setDialogTitle("Choose classpath");
    int r = chooser.showDialog(dialog, "Choose");
    // Cancelling or closing the chooser leaves the field's text unchanged.
    if (r == JFileChooser.APPROVE_OPTION) {
      pathField.setText(chooser.getSelectedFile().getPath());
    }
  }

}
