/*
 * Job that copies the dialog's current field text into its text input mode when run.
 */
package app.gui;

final class TextSetTask extends Job
{
  private ActiveTextDialog owner;

  TextSetTask (ActiveTextDialog owner)
  {
    super ();
    this.owner = owner;
  }

  public final void execute ()
  {
    owner.mode.setText (owner.textField.getText ());
  }

}
