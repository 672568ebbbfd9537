package de.telnetec.actions;

/**
 * Carries an About and a flag so that About.display can run later as a Runnable.
 */
final class AboutRunnable implements Runnable {
  private boolean show;

  private About about;

  AboutRunnable(About about, boolean show2) {
    this.about = about;
    this.show = show2;
  }

  @Override
  public final void run() {
    About.display(about, show);
  }
}
