package de.telnetec.geometry;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

/**
 * Semantics of undo object: these are operations that might be undone. In case
 * you want to redo, use createRedo.
 */
public abstract class UndoObject {

  protected Logger cat = Logger.getLogger("cinderella.undo");

  /**
   * Returns whether anything was undone.
   */
  public abstract boolean undo();

  public String toString() {
    return "Operation";
  }

  /**
   * Returning false marks a change that had no effect.
   */
  public boolean relevant() {
    return true;
  }

  /**
   * By default no two undo objects count as similar.
   */
  public boolean similarTo(UndoObject other) {
    return false;
  }

  /**
   * Builds the inverse operation from the current state.
   */
  public abstract UndoObject createRedo();

  public void portRemoved(ViewPort port) {
    ;
  }

  public CinderellaEvent getCinderellaEvent() {
    return null;
  }

  public void fireEvents() {
  }
}
