package app.editor;

import de.telnetec.geometry.Change;
import de.telnetec.geometry.PGElement;

/**
 * changes an element's visibility
 * @see de.telnetec.geometry.PGElement
 * @see de.telnetec.geometry.Change
 */
public class VisibilityChange
        extends Change {

    private PGElement element;
    private boolean visible;
    private boolean newVisible;

    /**
     *
     * Changes the value of the element.
     * @return true
     * @see de.telnetec.geometry.PGElement
     */
    public boolean perform() {
        // Sets the stored before-value, so a fresh change restores the earlier visibility.
        element.setVisible(visible);
        return true;
    }

    /**
     * Creates visibility change
     * @see de.telnetec.geometry.PGElement
     * @param element0 the changed element
     * @param visible0 is visibility value before the change
     * @param newVisible0 is the visibility value after change
     *
     */
    public VisibilityChange(PGElement element0, boolean visible0, boolean newVisible0) {
        element = element0;
        visible = visible0;
        newVisible = newVisible0;
    }
    /**
     *
     * @return true if the values are different
     */
    public boolean isEffective() {
        return visible != newVisible;
    }
    /**
     *
     * Inverts the change, so undo is in fact a redo.
     * @return the inverted change
     */
    public Change invert() {
        // An ineffective change is left as it is. Effective flags are opposites, so flipping both
        // swaps them: true,false becomes false,true.
        if (isEffective()) {
            newVisible = !newVisible;
            visible = !visible;
        }
        return this;
    }
}
