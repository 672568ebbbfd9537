/*
 * Undoes a change of an element's in-macro flag by setting the old value again.
 */
package de.telnetec.toolkit.undo;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;

public class ToggleUndo extends UndoOperation 
{
    private PGElement element;
    private boolean value, target;
    
    public boolean isUndoable() 
	{
        element.setInMacroFlag(value);
        return true;
    }
    
    public ToggleUndo(PGElement element, boolean old, boolean newValue) 
	{
        this.element = element;
        value = old;
        target = newValue;
    }
    
    public boolean isReversible() 
	{
        return value != target;
    }
    
    /**
     * The two values differ whenever this is reversible, so negating both swaps them: old false
     * and new true become value true and target false.
     */
    public UndoOperation getInverse() 
	{
        if (isReversible()) {
            target = !target;
            value = !value;
        }
        return this;
    }
}
