/*
 * Resets the delay to 1500, undoing a fast-forward, and then resumes playback.
 */
package de.telnetec.actions;

final class PlayActionListener implements java.awt.event.ActionListener
  {
    private PlayAction owner;

    PlayActionListener(PlayAction owner) {
      this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
          owner.player.setDelay(1500);
          owner.player.play();
        }
  }
