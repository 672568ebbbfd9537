/*
 * Keeps undo steps in a vector, oldest first, and treats the whole vector as one step. UndoManager
 * holds one list of undos and one of redos: undoOne takes the newest step that succeeds and puts
 * the redo built by createRedo onto the other list, so redo runs the same code the other way.
 * createRedo is always called on a step before its undo, since some steps, such as UndoAppearance,
 * swap their own fields there.
 */
package de.telnetec.toolkit.undo;

import de.telnetec.geometry.UndoObject;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

/**
    a list of Undos to perform in order
  */

public class UndoList extends UndoObject
{
  /**
   * Returns null when the list is empty.
   */
  public UndoObject getLast()
  {
	if (undos.isEmpty()) return null;
	return undos.lastElement();
  }

    private Vector<UndoObject> undos = new Vector<UndoObject>();
    /**
     * Run once after undo of the whole list; may be null.
     */
    private UndoRefresher refresher;
    private String name;

    public UndoList()
    {
      this("List");
    }

    public UndoList(String s)
    {
      name=s;
    }

    public UndoList(final String s, final UndoRefresher refresher)
    {
        this(s);
        this.refresher = refresher;
    }

    public void clear()
    {
        undos.removeAllElements();
    }

    public boolean isEmpty()
    {
        return undos.isEmpty();
    }

    /**
     * A step whose undo returns false is dropped and the next older one is tried, so this returns
     * false only once the list is empty. The redo is appended directly, without addUndo's
     * relevance check.
     */
    public boolean undoOne(final UndoList redoTarget)
    {
        while(!undos.isEmpty()) {
            final UndoObject undo = undos.lastElement();
            final UndoObject redo = undo.createRedo();
            undos.removeElement(undo);
            if (undo.undo()) {
                cat.debug("success in undoing "+undo);
                redoTarget.undos.addElement(redo);
                redo.fireEvents();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean undo()
    {
        // The index only counts the steps: each pass takes the current last element, so steps run
        // newest first and the list ends empty. Their results are ignored.
        for (int i=undos.size()-1; i>-1; i--)
        {
            final UndoObject u = undos.lastElement();
            undos.removeElement(u);
            u.undo();
        }
        if (refresher != null) refresher.refreshAfterUndo();

        return true;
    }

  @Override
  public boolean relevant()
  {
    return super.relevant() && !undos.isEmpty();
  }



  /**
   * Refuses null and irrelevant steps; the result tells UndoManager whether to clear its redos.
   */
  public boolean addUndo(final UndoObject undo)
  {
      if (undo!=null && undo.relevant())
      {
          undos.addElement(undo);
          return true;
      }
      return false;
  }

  public UndoObject createRedo()
  {
    // Children are visited newest first, so [A,B,C] gives [C',B',A']; undoing that from its end
    // replays A', B', C' in the original order. Null redos are left out.
    final UndoList redos = new UndoList(name);
    for (int i=undos.size()-1; i>-1; i--) {
      final UndoObject redo = undos.elementAt(i).createRedo();
      if (redo!=null) redos.undos.addElement(redo);
    }
    redos.refresher = refresher;
    return redos;
  }

  public boolean similarTo(final UndoObject other)
  {
    if (!(other instanceof UndoList)) return false;
    final Vector uother = ((UndoList)other).undos;
    int s;
    if ((s=uother.size())!=undos.size())
      return false;
    for (int i=0;i<s;i++) {
      final UndoObject u1 = undos.elementAt(i);
      final UndoObject u2 = (UndoObject)uother.elementAt(i);
      if (!u1.similarTo(u2)) return false;
    }
    return true;
  }

  @Override
  public void portRemoved(final ViewPort port)
  {
      // Children that stop being relevant once the port is gone are removed, and i is stepped back
      // so the element moved into the gap is not skipped.
      for (int i=0; i<undos.size(); i++)
      {
        final UndoObject undo = undos.elementAt(i);
        undo.portRemoved(port);
        if (!undo.relevant())
        {
            undos.removeElement(undo);
            i--;
        }
      }
  }
  
  @Override
  public void fireEvents()
  {
    for (int i=0; i<undos.size(); i++) {
      final UndoObject undoObject = undos.elementAt(i);
      undoObject.fireEvents();
    }
  }
  
  @Override
  public String toString()
  {
      // Prints as name=<a,b>, for example Undos=<x,y>.
      StringBuffer sb=new StringBuffer();
      sb.append(name);
      sb.append("=<");
      for (int i=0;i<undos.size();i++){
          if (i!=0)sb.append(",");
          sb.append(undos.elementAt(i));
      }
      sb.append(">");
      return sb.toString();
  }
}
