/*
 * Pauses the capture reader held by the factory that created it each time the pause button is
 * pressed.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PauseActionListener implements ActionListener {

  private PauseButtonFactory owner;

  PauseActionListener(PauseButtonFactory owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  public final void actionPerformed(ActionEvent e) {
    owner.player.pause();
  }

}
