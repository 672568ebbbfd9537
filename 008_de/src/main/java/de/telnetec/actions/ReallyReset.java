package de.telnetec.actions;

import de.telnetec.ports.View;

/**
 * Clear the application and return to an empty construction.
 */
public class ReallyReset extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    // Resets this dispatcher in place. Reset opens a new document instead.
    dispatcher.reset();
  }

}
