package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.View;

/**
 * Clear the application and return to an empty construction.
 */
public class Reset extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    // Starts a new document through the application instead of clearing this dispatcher.
    Application.getInstance().newCommDocument();
  }
}
