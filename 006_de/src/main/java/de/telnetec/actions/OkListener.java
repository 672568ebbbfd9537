/*
 * Confirms the graph-algorithm dialog by copying both path fields into the algorithm as its
 * algorithm name and user directory, then hiding the dialog.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

final class OkListener implements ActionListener {

  private JTextField pathField;

  private JTextField pathField2;

  private JDialog dialog;

  private CreateGraphAlgorithm algorithm;

  OkListener(CreateGraphAlgorithm algorithm, JTextField pathField,
      JTextField pathField2, JDialog d) {
    this.algorithm = algorithm;
    this.pathField = pathField;
    this.pathField2 = pathField2;
    dialog = d;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    algorithm.setAlgorithmName(pathField.getText());
    algorithm.setUserdirName(pathField2.getText());
    dialog.hide();
    // The cancel listener hides the dialog without setting this flag, which is how the two
    // outcomes can be told apart.
    algorithm.isokpressed = true;
  }

}
