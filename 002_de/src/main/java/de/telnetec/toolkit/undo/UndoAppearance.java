package de.telnetec.toolkit.undo;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoObject;
import de.telnetec.ports.Appearance;

/**
    an undo for appearance changes.
  */

public class UndoAppearance extends UndoObject
{
    private PGElement idea;

    private Appearance before, after;

    /**
     * UndoList calls createRedo, which swaps the two, before undo, so undo sets the appearance
     * passed first: callers pass the old one first.
     */
    public UndoAppearance(final PGElement idea, final Appearance after, final Appearance before)
    {
        this.idea = idea;
        this.after = after;
        this.before = before;
    }
    
    @Override
    public boolean undo()
    {
        idea.setAppearance(before);
        return true;
    }

    @Override
    public String toString()
    {
        return idea + ".appearance: " + before + "-->" + after;
    }

    @Override
    public boolean relevant()
    {
        // Worth keeping only when an old appearance exists and differs from the new one.
        return before != null && !before.equals(after);
    }

    @Override
    public UndoObject createRedo()
    {
        // Swaps in place and returns this same object, so undoing it again restores the newer
        // appearance.
        final Appearance tmp = after;
        after = before;
        before = tmp;
        return this;
    }
}
