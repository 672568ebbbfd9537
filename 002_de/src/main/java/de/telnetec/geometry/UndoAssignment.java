/*
 * Undo entry that puts a saved value back through a Restorer before the refresher's own undo runs.
 */
package de.telnetec.geometry;

import de.telnetec.toolkit.undo.Restorer;
import de.telnetec.toolkit.undo.UndoRefresher;
import de.telnetec.toolkit.undo.UndoWithRefresh;

public class UndoAssignment extends UndoWithRefresh {

  private Restorer restorer;
  private Object original;

  public UndoAssignment(UndoRefresher refresher, Restorer restorer, Object original, Object handle, String s) {
    super(refresher, handle);
    this.original = original;
    this.restorer = restorer;
    this.s = s;
  }

  public boolean undo() {
    restorer.restore(original);
    return super.undo();
  }

  public boolean relevant() {
    // Counts as irrelevant when the restorer reports that it resembles original.
    return super.relevant() && !restorer.resembles(original);
  }

  public UndoObject createRedo() {
    // The redo gets a fresh restorer that saves the state of original at the time createRedo is
    // called.
    Restorer res = restorer.newInstance();
    res.save(original);
    return new UndoAssignment(refresher, res, original, handle, s);
  }
}
