package de.telnetec.toolkit.undo;

import de.telnetec.geometry.UndoObject;
import de.telnetec.ports.ViewPort;

/**
    an undo implementation that refers to a view and that
    uses the view's refreshAfterUndo-method to finish its
    work. The refresh method is used to relayout views etc.
  */

public abstract class UndoWithRefresh extends UndoObject
{
  protected String s="RefreshableUndo";
  protected Object handle;
  protected UndoRefresher refresher;
  /**
   * Set once a referenced port is removed and never reset.
   */
  private boolean invalid = false;

  /**
    init by instantiating by a refresher to use after undoing
    and an object the result of which may be changed by the undo
    (port and environment in the typical Cinderella-use-case)
    */
  public UndoWithRefresh(UndoRefresher refresher, Object handle)
  {
    this.refresher = refresher;
    this.handle = handle;
  }

  public UndoRefresher getRefresher()
  {
      return refresher;
  }

  public void setText(String t) 
  {
    s = t;
  }
  
  public String toString()
  {
    return s;
  }

    @Override
    public boolean relevant()
    {
        return !invalid;
    }

    /**
     * Subclasses do the actual undoing; this part only refreshes, returning true when there is no
     * refresher.
     */
    @Override
    public boolean undo()
  {
    if (refresher!=null)
      return refresher.refreshAfterUndo();
    else
      return true;
  }

    @Override
    public void portRemoved(final ViewPort port)
    {
        // Identity comparison against both the handle and the refresher. An entry tied to the
        // removed port becomes irrelevant, so UndoList.portRemoved drops it.
        if (handle == port || getRefresher() == port)
            invalid = true;
    }


}
