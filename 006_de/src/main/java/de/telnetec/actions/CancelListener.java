/*
 * Hides the dialog it was created with when the cancel button fires, leaving the algorithm's
 * fields and the dialog's contents untouched.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Cancel button listener.
 */
final class CancelListener implements ActionListener {

  private JDialog dialog;

  CancelListener(CreateGraphAlgorithm action, JDialog d) {
    dialog = d;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    dialog.hide();
  }

}
