/*
 * Copies the class and path fields into the owning action, hides the modal dialog and marks the
 * choice confirmed. perform reads these fields once show() returns.
 */
package de.telnetec.actions;

import javax.swing.JDialog;
import javax.swing.JTextField;

final class ChooserOkListener implements java.awt.event.ActionListener
{
  private AlgorithmChooserAction owner;
  private JTextField classField;
  private JTextField pathField;
  private JDialog dialog;

  ChooserOkListener(AlgorithmChooserAction owner, JTextField classField, JTextField pathField, JDialog dialog) {
    this.owner = owner;
    this.classField = classField;
    this.pathField = pathField;
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    owner.defaultAlgorithm = classField.getText();
    owner.userDirectory = pathField.getText();
    dialog.hide();
    owner.confirmed = true;
  }
}
