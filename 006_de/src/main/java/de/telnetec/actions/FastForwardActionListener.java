/*
 * Button listener that, on each click, sets the capture reader held by its FastForwardControl to
 * speed 100 and then starts it.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FastForwardActionListener implements ActionListener {
  private FastForwardControl control;

  FastForwardActionListener(FastForwardControl control) {
    this.control = control;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    control.connection.setSpeed(100);
    control.connection.start();
  }
}
