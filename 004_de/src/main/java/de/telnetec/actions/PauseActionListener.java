/*
 * Pauses the stream. The delay is left at whatever play or fast-forward last set.
 */
package de.telnetec.actions;

final class PauseActionListener implements java.awt.event.ActionListener
  {
    private PauseAction owner;

    PauseActionListener (PauseAction owner) {
      this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
          owner.player.pause();
        }

  }
