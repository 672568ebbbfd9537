/*
 * Hides the algorithm dialog without setting confirmed, so the blocked show() returns and perform
 * exits.
 */
package de.telnetec.actions;

import javax.swing.JDialog;

final class ChooserCancelListener implements java.awt.event.ActionListener
{
  private JDialog dialog;

  ChooserCancelListener(AlgorithmChooserAction owner, JDialog dialog){
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    dialog.hide();
  }
}
