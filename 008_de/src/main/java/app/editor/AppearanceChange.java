package app.editor;

import de.telnetec.geometry.Change;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

/**
 * changes an element's appearance
 * @see de.telnetec.geometry.PGElement
 * @see de.telnetec.ports.Appearance
 * @see de.telnetec.geometry.Change
 */
public class AppearanceChange extends Change {

    private PGElement element;
    private Appearance oldAppearance;
    private Appearance newAppearance;

    /**
     * Constructs an AppearanceChange
     * @param element0 the changed element
     * @param newAppearance0 is the new Appearance
     * @param oldAppearance0 is the appearance before the change
     * @see de.telnetec.geometry.PGElement
     * @see de.telnetec.ports.Appearance
     */
    public AppearanceChange(PGElement element0, Appearance newAppearance0, Appearance oldAppearance0) {
        element = element0;
        newAppearance = newAppearance0;
        oldAppearance = oldAppearance0;
    }
    /**
     *
     * Changes the value of the element.
     * @return true
     * @see de.telnetec.geometry.PGElement
     * @see de.telnetec.ports.Appearance
     */
    public boolean perform() {
        // Applies the stored old appearance, so a fresh change restores the earlier look. After
        // invert it applies the former new appearance.
        element.setAppearance(oldAppearance);
        return true;
    }
    /**
     *
     * Reports the change
     * @return a String containing the change
     * @see de.telnetec.geometry.PGElement
     * @see de.telnetec.ports.Appearance
     */
    public String toString() {
        return element + ".appearance: " + oldAppearance + "-->" + newAppearance;

    }
    public boolean isEffective() {
        // A null old appearance makes the change ineffective.
        return oldAppearance != null && !oldAppearance.equals(newAppearance);
    }
    /**
     *
     * Inverts the change, so undo is in fact a redo.
     * @return the inverted change
     * @see de.telnetec.geometry.PGElement
     * @see de.telnetec.ports.Appearance
     */
    public Change invert() {
        // Swaps in place and returns this same object, so any holder of the change sees the new
        // direction.
        Appearance tmp = newAppearance;
        newAppearance = oldAppearance;
        oldAppearance = tmp;
        return this;
    }
}
