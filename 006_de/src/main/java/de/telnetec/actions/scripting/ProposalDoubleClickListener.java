/*
 * Inserts the selected proposal into the editor on a double-click in the list.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ProposalDoubleClickListener extends MouseAdapter {

  private Autocomplete owner;

  private ProposalDoubleClickListener(Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void mouseClicked(final MouseEvent e) {
    super.mouseClicked(e);
    
    // Only a click count of exactly 2 inserts; a single click just selects, and a triple click
    // inserts nothing further.
    if (e.getClickCount() == 2) {
      Autocomplete.insertSelectedProposal(this.owner);
    }
  }

  ProposalDoubleClickListener(Autocomplete autocomplete, byte marker) {
    this(autocomplete);
  }

}
