package de.telnetec.toolkit.undo;

/**
    called once an undo has changed its objects, to recalc and
    repaint the views or whatever else depends on them
  */

public interface UndoRefresher
{
    /**
        @return the result of the undo step; UndoWithRefresh.undo passes it on
      */
    public boolean refreshAfterUndo();
}
