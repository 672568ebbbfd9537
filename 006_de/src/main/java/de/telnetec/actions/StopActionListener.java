/*
 * Button listener that, on each click, removes every recorder in LoadCaptureFromFile.recorders
 * from the port group held by its StopControl.
 */
package de.telnetec.actions;

import de.telnetec.controls.AlgorithmControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionListener implements ActionListener {
  private StopControl control;

  StopActionListener(StopControl control) {
    this.control = control;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    for (final AlgorithmControl rec : LoadCaptureFromFile.recorders) {
      control.port.removeListener(rec);
    }
  }
}
