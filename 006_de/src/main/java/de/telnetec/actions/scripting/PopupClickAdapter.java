/*
 * Hides the owner's suggestion window on any mouse click on the component it listens to; the
 * marker constructor ignores its byte and delegates.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupClickAdapter extends MouseAdapter {

  private Autocomplete owner;

  private PopupClickAdapter(final Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    this.owner.suggestionWindow.setVisible(false);
  }

  PopupClickAdapter(final Autocomplete autocomplete, byte marker) {
    this(autocomplete);
  }

}
