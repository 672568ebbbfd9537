/*
 * Drives the suggestion window from the script editor's keyboard: key presses open it, move its
 * selection, insert or dismiss, and key releases recompute the typed prefix so the owner can
 * refresh the list. All state lives on the shared Autocomplete owner, whose window, list,
 * provider, editor and prefix fields these handlers read and write.
 */
package de.telnetec.actions.scripting;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.swing.text.BadLocationException;

/**
 * Handles keyboard navigation of the {@link Autocomplete} suggestion window.
 *
 */
final class AutocompleteKeyListener extends KeyAdapter {

  private Autocomplete owner;

  private AutocompleteKeyListener(Autocomplete autocomplete) {
    this.owner = autocomplete;
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    // Ctrl+Space refreshes the provider, scrolls to the first entry and shows the window; the
    // Space key itself then reaches the final else below and returns without being consumed.
    if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE) {
      this.owner.provider.refresh();
      this.owner.suggestionList.ensureIndexIsVisible(0);
      Autocomplete.placeSuggestionWindow(this.owner);
      this.owner.suggestionWindow.setVisible(true);
    }

    if (this.owner.suggestionWindow.isVisible()) {

      int index = this.owner.suggestionList.getSelectedIndex();
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        Autocomplete.insertSelectedProposal(this.owner);
      } else {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          this.owner.suggestionWindow.setVisible(false);
        } else {
          // Left and Right close the window but return before the consume call, so the caret still
          // moves in the editor.
          if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
            this.owner.suggestionWindow.setVisible(false);
            return;
          }

          if (e.getKeyCode() == KeyEvent.VK_DOWN) {

            if (index < this.owner.suggestionList.getModel().getSize()) {
              index++;
              this.owner.suggestionList.setSelectedIndex(index);
              this.owner.suggestionList.ensureIndexIsVisible(index);
            }
            e.consume();
            return;

          }

          if (e.getKeyCode() == KeyEvent.VK_UP) {

            if (index > 0) {
              index--;
              this.owner.suggestionList.setSelectedIndex(index);
              this.owner.suggestionList.ensureIndexIsVisible(index);
            }
          } else {
            // Any other key is left unconsumed so typing reaches the editor; Enter, Escape and Up
            // fall through to the consume below so the editor never sees them.
            return;
          }
        }
      }
      e.consume();
    }
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (!this.owner.suggestionWindow.isVisible()) {
      return;
    }
    // Only editing keys recompute the prefix and refresh the list; arrow navigation leaves both
    // alone.
    if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
      return;
    }

    String content = null;

    try {
      content = this.owner.editor.getDocument().getText(0, this.owner.editor.getCaretPosition());
    } catch (BadLocationException ex) {
      Autocomplete.LOG.log(Level.SEVERE, null, ex);
    }

    // Every occurrence of each owner item becomes a space so it acts as a word boundary; with an
    // item "(", the text "f(sq" becomes "f sq" and the prefix below is "sq".
    for (String word : this.owner.items) {
      content = content.replace(word, " "); //$NON-NLS-1$
    }

    int pos = content.lastIndexOf(" "); //$NON-NLS-1$
    if (pos != -1) {
      this.owner.prefix = content.substring(pos + 1);
    } else {
      this.owner.prefix = content;
    }

    this.owner.refresh();
  }

  AutocompleteKeyListener(Autocomplete autocomplete, byte marker) {
    this(autocomplete);
  }

}
