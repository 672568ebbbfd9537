package de.telnetec.toolkit.undo;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoObject;

/**
    an undo for inMacro changes.
  */

public class UndoInMacro extends UndoObject
{
    private PGElement idea;

    private boolean before;
    private boolean after;

    @Override
    public boolean undo()
    {
        idea.setInMacro(before);
        return true;
    }

    /**
     * UndoList calls createRedo, which swaps the two flags, before undo, so undo sets the flag
     * passed second: callers pass the new flag first.
     */
    public UndoInMacro(final PGElement idea, final boolean before, final boolean after)
    {
        this.idea = idea;
        this.before = before;
        this.after = after;
    }
    
    @Override
    public boolean relevant()
    {
        return before != after;
    }

    @Override
    public UndoObject createRedo()
    {
        // With differing flags, inverting both swaps them. Equal flags stay as they are. Either
        // way this same object serves as the redo.
        if (relevant())
        {
            after = !after;
            before = !before;
        }
        return this;
    }

}
