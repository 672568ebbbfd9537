package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoObject;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.undo.Restorer;
import de.telnetec.toolkit.undo.UndoLight;
import de.telnetec.toolkit.undo.UndoList;
import de.telnetec.toolkit.undo.UndoRefresher;
import de.telnetec.toolkit.undo.UndoWithRefresh;

import java.util.Vector;

/**
 * Records the register values changed by a move as undoable pairs of old and new values.
 */
public class UndoMove extends UndoWithRefresh {
  private UndoRegister undoRegister;

  private Register register;

  private UndoList undos;

  private PGElement mover;

  private Dispatcher kernel;

  /**
   * create an UndoMove to an element into a construction. The changed
   * values are collected later by makeActual.
   */
  public UndoMove(Dispatcher dispatcher, UndoRefresher whichShould,
      Object toBeChanged) {
    this(dispatcher, whichShould, toBeChanged, "Move");
  }

  public UndoMove(Dispatcher dispatcher, UndoRefresher whichShould,
      Object toBeChanged, String text) {
    super(whichShould, toBeChanged);

    kernel = dispatcher;
    register = dispatcher.construction.register;
    undoRegister = dispatcher.construction.undoRegister;
    // Snapshots the register at construction. makeActual later compares this snapshot with the
    // current values.
    undoRegister.store();
    setText(text);

    undos = new UndoList();
  }

  /**
   * A copy with the same text that does not store the shared undo register again.
   */
  private UndoMove(UndoMove original) {
    super(original.refresher, original.handle);
    kernel = original.kernel;
    setText(original.s);
  }

  /**
   * Compares entries by index, so the current storage needs at least as many entries as the
   * snapshot. Only entries that differ get an undo pair, holding a fresh restorer filled from the
   * old value plus the new one.
   */
  public void makeActual() {
    Vector oldR = undoRegister.getStorage();
    Vector newR = undoRegister.getInternalStorage();
    int size = oldR.size();
    for (int i = 0; i < size; i++) {
      Restorer oldE = (Restorer) oldR.elementAt(i);
      Restorer newE = (Restorer) newR.elementAt(i);
      if (!oldE.resembles(newE)) {
        Restorer ass = oldE.newInstance();
        ass.save(oldE);
        undos.addUndo(new UndoLight(ass, newE));
      }
    }
  }

  /**
   * createRedo is used by undo to create a new UndoObject for the redo
   * manager.
   */
  public UndoObject createRedo() {
    // The copy leaves the shared undo register as it is. Its list and fields are then replaced
    // with this object's.
    UndoMove redos = new UndoMove(this);
    redos.undos = (UndoList) undos.createRedo();
    redos.register = register;
    redos.undoRegister = undoRegister;
    redos.mover = mover;
    return redos;
  }

  public boolean undo() {
    // The recorded values are restored first, then the base undo runs, then
    // register.store(Register.LASTVALID) is called.
    undos.undo();
    super.undo();
    register.store(Register.LASTVALID);
    return true;
  }
}
