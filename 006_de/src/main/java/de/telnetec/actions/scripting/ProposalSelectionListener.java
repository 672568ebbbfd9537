/*
 * Keeps the description preview in step with the list selection, showing the selected proposal's
 * description.
 */
package de.telnetec.actions.scripting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ProposalSelectionListener implements ListSelectionListener {

  private Autocomplete owner;

  private ProposalSelectionListener(Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {

    ScriptProposal selected = Autocomplete.getSelectedProposal(this.owner);
    if (selected != null) {
      String descr = selected.getDescription();

      this.owner.preview.setText(descr);
      // Resetting the caret scrolls the preview back to the top for each entry; the popup is shown
      // only for a non-empty description and packed to fit it.
      this.owner.preview.setCaretPosition(0);
      this.owner.popup.setVisible(!descr.isEmpty());
      this.owner.popup.pack();

      Autocomplete.refreshPreview(this.owner);
    }

  }

  ProposalSelectionListener(Autocomplete autocomplete, byte marker) {
    this(autocomplete);
  }

}
