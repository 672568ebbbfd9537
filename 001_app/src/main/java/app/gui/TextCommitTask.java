/*
 * Job that, when the queue runs it, tells the dialog's text input mode to finish its input.
 */
package app.gui;

import de.telnetec.modes.TextInputMode;

final class TextCommitTask extends Job
{
  private ActiveTextDialog owner;

  TextCommitTask (ActiveTextDialog owner)
  {
    super ();
    this.owner = owner;
  }

  public final void execute ()
  {
    TextInputMode m = owner.mode;
    String t = owner.textField.getText ();
    m.finishInput ();
  }

}
