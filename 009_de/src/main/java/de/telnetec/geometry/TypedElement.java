/*
 * A LeveledList constructed with 7; transform elements register and unregister their matrices on
 * it.
 */
package de.telnetec.geometry;

public class TypedElement extends LeveledList {

    public TypedElement() {
        super(7);
    }
}
