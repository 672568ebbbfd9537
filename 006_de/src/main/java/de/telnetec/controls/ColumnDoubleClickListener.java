/*
 * Opens the exercise step editor for the table column under a double click.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnDoubleClickListener extends MouseAdapter {
  private ExerciseEditor owner;

  ColumnDoubleClickListener(ExerciseEditor owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Only a click count of exactly two acts, so single and triple clicks are ignored.
    if (e.getClickCount() != 2) return;
    int column = owner.getTable().columnAtPoint(e.getPoint());
    // columnAtPoint gives -1 outside every column.
    if (column == -1) return;
    owner.editExerciseStep(column);
  }
}
