/*
 * Hides the owner's suggestion window whenever the component it listens to loses focus; the marker
 * constructor ignores its byte and delegates.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PopupFocusLostAdapter extends FocusAdapter {

  private Autocomplete owner;

  private PopupFocusLostAdapter(final Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    this.owner.suggestionWindow.setVisible(false);
  }

  PopupFocusLostAdapter(final Autocomplete autocomplete, byte marker) {
    this(autocomplete);
  }

}
