/*
 * Flips an ActiveTextDialog between its single-line and multi-line fields when either image button
 * is pressed, carrying the text over and rebuilding the layout.
 */
package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActiveTextToggle implements ActionListener
{
  private ActiveTextDialog dialog;
  private MultiLineTextInput narrowField;
  private SingleLineTextInput wideField;
  private boolean multiline;
  private ImageButton expandButton;
  private ImageButton closeButton;

  ActiveTextToggle (ActiveTextDialog dialog,
                    MultiLineTextInput narrowField,
                    SingleLineTextInput wideField,
                    boolean multiline,
                    ImageButton expandButton,
                    ImageButton closeButton)
  {
    this.dialog = dialog;
    this.narrowField = narrowField;
    this.wideField = wideField;
    this.multiline = multiline;
    this.expandButton = expandButton;
    this.closeButton = closeButton;
  }

  public final void actionPerformed (ActionEvent ev)
  {
    // Text is read from the old field before the swap so the new field receives it; expanded true
    // selects the multi-line field.
    String text = dialog.textField.getText ();
    dialog.expanded = !dialog.expanded;
    dialog.textField = dialog.expanded ? narrowField : wideField;
    dialog.layout (multiline, expandButton, text, closeButton);
  }
}
