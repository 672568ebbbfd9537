package de.telnetec.toolkit.undo;

import de.telnetec.geometry.UndoObject;

/**
    a light replacement for Undos only saving partly their status
    and using the corresponding Restorers to undo themselves
  */

public class UndoLight extends UndoObject
{
  private Restorer restorer;
  private Object original;

  public UndoLight(Restorer restorer, Object original)
  {
    this.original = original;
    this.restorer = restorer;
  }
  
  public boolean undo()
  {
    restorer.restore(original);
    return true;
  }

  public String toString() { return restorer+" ---> "+original; }

  /**
   * Kept when there is no restorer, or when the restorer no longer resembles the saved object.
   */
  public boolean relevant()
  {
    return restorer==null ||
           !restorer.resembles(original); 
  }

  public UndoObject createRedo()
  {
    // UndoList.undoOne calls this before undo runs, so the fresh restorer saves the state that
    // undo is about to replace.
    Restorer res = restorer.newInstance();
    res.save(original);
    return new UndoLight(res, original);
  }

  public boolean similarTo(UndoObject other)
  {
    // Compares by identity of the saved object, not by state.
    return other instanceof UndoLight &&
           ((UndoLight)other).original == original;
  }
}
