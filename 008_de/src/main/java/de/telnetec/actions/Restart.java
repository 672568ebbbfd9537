/*
 * Only calls dispatcher.requestUpdate; both arguments are ignored.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class Restart extends Action {

  @Override
  public void perform(View port, boolean restarting) {
    dispatcher.requestUpdate();
  }
}
