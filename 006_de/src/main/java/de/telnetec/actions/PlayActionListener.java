/*
 * Sets the capture reader's interval to 1500 and then starts it, so every press of the play button
 * resets the interval first.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlayActionListener implements ActionListener {

  private PlayButtonFactory owner;

  PlayActionListener(PlayButtonFactory owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  public final void actionPerformed(ActionEvent e) {
    owner.player.setInterval(1500);
    owner.player.start();
  }

}
