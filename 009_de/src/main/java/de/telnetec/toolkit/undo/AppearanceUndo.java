/*
 * Records a style change on one element: undoing assigns one stored style to the element, and the
 * inverse swaps the two stored styles in place and returns the same object.
 */
package de.telnetec.toolkit.undo;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Style;

/**
 * undo transactions to store <code>Style</code> modifications
 */
public class AppearanceUndo extends UndoOperation 
{
    private PGElement element;
    private Style currentAppearance, otherAppearance;
    
    /**
     * The styles are stored crosswise: undoing applies other, and current becomes the style that
     * the inverse applies.
     */
    public AppearanceUndo(PGElement element, Style current, Style other) 
    {
        this.element = element;
        otherAppearance = current;
        currentAppearance = other;
    }
    
    public boolean isUndoable() 
    {
        element.setAppearanceObject(currentAppearance);
        return true;
    }

    public String toString() 
	{
        return element + ".appearance: " + currentAppearance + "-->" + otherAppearance;
    }
    
    public boolean isReversible() 
	{
        // A null style to apply, or two equal styles, leaves nothing to undo.
        return (currentAppearance != null && !currentAppearance.equals(otherAppearance));
    }
    
    public UndoOperation getInverse() 
	{
        Style h = otherAppearance;
        otherAppearance = currentAppearance;
        currentAppearance = h;
        return this;
    }
}
