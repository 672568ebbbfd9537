package de.telnetec.actions;

/**
 * Carries an About and a flag so that the About box can be shown later as a Runnable.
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
    about.doIt(null, show);
  }
}
