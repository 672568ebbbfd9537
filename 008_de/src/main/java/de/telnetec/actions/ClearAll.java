/*
 * Resets the dispatcher, ignoring both the view and the modifier flag.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class ClearAll extends Action {

  @Override
  public void perform(View view, boolean modifiers) {
    dispatcher.reset();
  }
}
