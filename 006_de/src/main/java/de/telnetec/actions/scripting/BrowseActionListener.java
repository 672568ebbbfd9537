/*
 * Opens the selected proposal's documentation page in the desktop browser; the caption
 * "file:C:\doc\a b.html", for example, becomes "file:C:/doc/a%20b.html". Without a selection
 * nothing happens, and failures are only printed.
 */
package de.telnetec.actions.scripting;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class BrowseActionListener implements ActionListener {

  private Autocomplete owner;

  BrowseActionListener(Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {

    ScriptProposal selected = Autocomplete.getSelectedProposal(this.owner);
    if (selected != null) {
      try {
        Desktop.getDesktop().browse(new URI(selected.getCaption().replace('\\', '/').replace(" ", "%20")));
      } catch (IOException | URISyntaxException ex1) {
        ex1.printStackTrace();
      }
    }

  }
}
