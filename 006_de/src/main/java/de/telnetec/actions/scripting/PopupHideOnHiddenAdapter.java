/*
 * When the component it listens to is hidden, also hides the owner's description popup so it does
 * not stay on screen alone.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PopupHideOnHiddenAdapter extends ComponentAdapter {

  private Autocomplete owner;

  PopupHideOnHiddenAdapter(final Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void componentHidden(ComponentEvent ex) {
    this.owner.popup.setVisible(false);
  }

}
