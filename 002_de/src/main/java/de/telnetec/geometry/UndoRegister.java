/*
 * Register with one slot, MOVE, which the no-argument store, recall and getStorage use;
 * getInternalStorage reads slot 1.
 */
package de.telnetec.geometry;

import java.util.Vector;

public class UndoRegister extends AbstractRegister {

  public static final int MOVE = 0;

  public UndoRegister() {
    super(1);
  }

  public void store() {
    store(MOVE);
  }

  public void recall() {
    recall(MOVE);
  }

  public Vector getStorage() {
    return getStorage(MOVE);
  }

  public Vector getInternalStorage() {
    return getStorage(1);
  }
  
}
