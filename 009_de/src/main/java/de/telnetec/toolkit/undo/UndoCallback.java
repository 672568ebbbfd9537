/*
 * A hook that undo steps run; RefreshableUndo passes its result on as success.
 */
package de.telnetec.toolkit.undo;

public interface UndoCallback 
{
    public boolean execute();
}
