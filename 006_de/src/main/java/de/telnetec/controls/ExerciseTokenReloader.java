/*
 * Writes the edited toolbar string back into the exercise token list, reversing the semicolon join
 * done in EditExerciseAction.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

final class ExerciseTokenReloader implements ActionListener {
  private ToolbarEditorDialog dialog;
  private EditExerciseAction action;

  ExerciseTokenReloader(EditExerciseAction action, ToolbarEditorDialog dialog) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent action2) {
    Vector token = action.owner.dispatcher.getRenderState().getExerciseTokens();
    // The vector returned here is emptied and refilled in place rather than replaced.
    token.clear();

    String line = dialog.getValue();
    // StringTokenizer drops empty pieces, so a;;b gives a and b, and an empty value leaves the
    // list empty.
    StringTokenizer tokenizer = new StringTokenizer(line, ";", false);
    while (tokenizer.hasMoreTokens()) {
      token.add(tokenizer.nextToken());
    }

  }
}
