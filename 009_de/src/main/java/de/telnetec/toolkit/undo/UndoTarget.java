package de.telnetec.toolkit.undo;

/**
 * State holder reverted by ObjectUndo. The values are opaque objects kept in the undo list.
 */
public interface UndoTarget 
{
    /**
		Returns whether this target still has the specified value.
		@param value object stored in the undo list

		@return true, if value is still the same. false otherwise.
	**/
    public boolean hasValue(Object value);
    
    /** 
		Set this target to the value specified.
		@param value value object stored in the undo list
	**/
    public void revert(Object value);
    
    /** 
		Returns a copy of this target storing the currently stored value.
		@return copy of target
		@see #apply(Object)
	**/
    public UndoTarget copy();

    /** 
		Set this target to the value specified.

		@param value value object stored in the undo list
		@see #copy()
		@see #revert(Object)
	**/
    public void apply(Object value);
}
