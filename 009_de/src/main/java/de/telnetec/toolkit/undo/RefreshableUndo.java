/*
 * Base for undo steps whose undo runs an UndoCallback and which stop being reversible once a
 * refresh reaches the view port they belong to.
 */
package de.telnetec.toolkit.undo;

import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.ViewPort;

public abstract class RefreshableUndo extends UndoOperation 
{
    protected String name = "RefreshableUndo";
    protected Object target;
    protected UndoCallback callback;
    private boolean refreshed = false;

    public RefreshableUndo(UndoCallback callback, Object target) 
	{
        this.callback = callback;
        this.target = target;
    }
    
    public UndoCallback getCallback() 
	{
        return callback;
    }
    
    public void setName(String name) 
	{
        this.name = name;
    }

    public String toString() 
	{
        return name;
    }
    
    public boolean isReversible() 
	{
        return !refreshed;
    }
    
    public boolean isUndoable() 
	{
        if (callback != null)
            return callback.execute();
        else
            return true;
    }

    /**
     * A port that matches the target or the callback marks this step refreshed; isReversible then
     * turns false, and UndoList.apply drops the step.
     */
    public void apply(ViewPort port) 
	{
        if (target == port || getCallback() == port)
            refreshed = true;
    }
}
