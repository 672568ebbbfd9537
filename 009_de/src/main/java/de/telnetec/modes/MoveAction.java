package de.telnetec.modes;

import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.undo.ObjectUndo;
import de.telnetec.toolkit.undo.RefreshableUndo;
import de.telnetec.toolkit.undo.UndoCallback;
import de.telnetec.toolkit.undo.UndoList;
import de.telnetec.toolkit.undo.UndoTarget;

import java.util.Vector;

/**
 * An undoable move that remembers the state of the selected objects.
 **/

public class MoveAction extends RefreshableUndo
{

 /**
   * The moved points.
   **/
  private UndoList undoGroup;

  private PGElement element;

  private Painter selection;

  private TypedElement ruler;

  private Dispatcher dispatcher;

  /**
   * Creates a new MoveAction and remember all positions.
   *
   * @param dispatcher the dispatcher that contains the action object
   * @param callback the callback that will be informed after undo/do/redo
   * @param object the object that will be informed after undo/do/redo
   **/
  public MoveAction(Dispatcher dispatcher, UndoCallback callback, Object object)
  {
    this(dispatcher,callback,object,"Move");
  }

  /**
   * Creates a new MoveAction and remember all positions.
   *
   * @param dispatcher the dispatcher that contains the action object
   * @param callback the callback that will be informed after undo/do/redo
   * @param object the object that will be informed after undo/do/redo
   * @param name the name of the action
   **/
  public MoveAction(Dispatcher dispatcher, UndoCallback callback, Object object,String name)
  {
    super(callback, object);
    this.dispatcher = dispatcher;
    ruler = dispatcher.kernel.ruler;
    selection = dispatcher.kernel.selection;
    // The snapshot taken here holds the original values that redo compares with the current ones.
    selection.snapshot();
    setName(name);
    undoGroup = new UndoList();
  }

  /**
   * Creates a MoveAction for the same dispatcher and callback without taking a snapshot.
   *
   * @param source the action whose dispatcher, callback and target are used
   **/
  private MoveAction(MoveAction source)
  {
    super(source.callback, source.target);
    dispatcher = source.dispatcher;
    setName("Move");
  }

  /**
   * Originals and current values are index-aligned and must have the same length. Only objects
   * whose value changed get an ObjectUndo, built from a copy of the original and the current
   * target.
   */
  public void redo()
  {
    Vector original = selection.getOriginals();
    Vector current = selection.getCurrent();
    int i;
    int n = original.size();
    for (i = 0; i < n; i++)
    {
      UndoTarget o = (UndoTarget) original.elementAt(i);
      UndoTarget c = (UndoTarget) current.elementAt(i);
      if (!o.hasValue(c))
      {
        UndoTarget copy = o.copy();
        copy.apply(o);
        undoGroup.push(new ObjectUndo(copy, c));
      }
    }
  }

  public UndoOperation getInverse()
  {
    // This constructor leaves the selection's snapshot untouched. The fields are then overwritten
    // with this action's state and the inverted group.
    MoveAction r = new MoveAction(this);
    r.undoGroup = (UndoList) undoGroup.getInverse();
    r.ruler = ruler;
    r.selection = selection;
    r.element = element;
    return r;
  }

  public boolean isUndoable()
  {
    // The results are ignored and true is always returned. As a side effect the ruler's type is
    // reset to 0.
    undoGroup.isUndoable();

    super.isUndoable();
    ruler.setType(0);
    return true;
  }
}
