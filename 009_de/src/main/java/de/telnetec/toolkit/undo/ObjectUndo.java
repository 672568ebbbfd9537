/*
 * Undoes a change by handing a saved value back to an UndoTarget, and it is worth keeping only
 * while the target no longer holds that value.
 */
package de.telnetec.toolkit.undo;

import de.telnetec.geometry.UndoOperation;

public class ObjectUndo extends UndoOperation 
{
    private UndoTarget target;
    private Object value;

    public ObjectUndo(UndoTarget target, Object value) 
	{
        this.value = value;
        this.target = target;
    }
    
    public boolean isUndoable() 
	{
        target.revert(value);
        return true;
    }
    
    public String toString() 
	{
        return target + " ---> " + value;
    }

    public boolean isReversible() 
	{
        return target == null || !target.hasValue(value); 
    }

    public UndoOperation getInverse() 
	{
        UndoTarget t2 = target.copy();
        t2.apply(value);
        return new ObjectUndo(t2, value);
    }
    
    public boolean mergeWith(UndoOperation b) 
	{
        // Values are compared by identity, so equal but distinct objects do not merge.
        return b instanceof ObjectUndo && ((ObjectUndo) b).value == value;
    }
}
