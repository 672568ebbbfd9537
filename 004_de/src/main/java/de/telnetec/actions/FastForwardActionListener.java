/*
 * Sets the stream's delay to 100, shorter than the 1500 that PlayActionListener uses, and then
 * resumes playback.
 */
package de.telnetec.actions;

final class FastForwardActionListener implements java.awt.event.ActionListener
  {
    private FastForwardAction owner;

    FastForwardActionListener(FastForwardAction owner) {
      this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
          owner.player.setDelay(100);
          owner.player.play();
        }
  }
