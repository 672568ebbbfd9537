/*
 * Opens the toolbar editor for the exercise tokens. It switches the construction into exercise
 * mode, publishes the current tokens as the magic.exercise toolbar, and shows a dialog over the
 * configured exercise menu items. ExerciseTokenReloader is the dialog's callback and writes the
 * result back.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

final class EditExerciseAction implements ActionListener {
  final Refreshable owner;

  private EditExerciseAction(Refreshable owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent action) {
    owner.dispatcher.construction.exerciseMode = true;
    Vector tokens = owner.dispatcher.getRenderState().getExerciseTokens();
    // Tokens are stored as a semicolon-separated list.
    StringBuilder token = new StringBuilder();
    // The join leaves no trailing separator: tokens a and b give a;b, and no tokens give an empty
    // string. Every element must be a String, or the cast fails.
    for (int i = 0; i < tokens.size(); ++i) {
      if (i > 0) {
        token.append(";");
      }
      token.append((String) tokens.elementAt(i));
    }
    ToolbarFactory.setToolbar("magic.exercise", token.toString(), "");
    ArrayList available = new ArrayList();
    available.addAll(Arrays.asList(owner.dispatcher.menuLoader.getMenuItems(Settings.getString("cinderella.exercise.menu"), false)));
    ToolbarEditorDialog dialog = new ToolbarEditorDialog(owner.dispatcher, "magic.exercise", available, Settings.getString("cinderella.exercise.menu.default"));
    dialog.showDialog(new ExerciseTokenReloader(this, dialog));
  }

  EditExerciseAction(Refreshable owner, byte marker) {
    this(owner);
  }
}
