package app.editor;

import de.telnetec.geometry.Change;

/**
 * Undoable Change that writes a value into a ValueHolder; invert commits the value into a copy of
 * the holder and returns a new change around that copy.
 */
public class ValueChange
        extends Change {

    private ValueHolder binding;
    private Object value;

    public ValueChange(ValueHolder binding0, Object value0) {
        value = value0;
        binding = binding0;
    }

    public boolean perform() {
        binding.setValue(value);
        return true;
    }

    public String toString() {
        return binding + " ---> " + value;

    }

    public boolean isEffective() {
        return binding == null || !binding.matches(value);
    }

    public Change invert() {
        ValueHolder inverted = binding.copy();
        inverted.commit(value);
        return new ValueChange(inverted, value);
    }

    public boolean isSameAs(Change change) {
        // Values are compared with ==, so equal but distinct objects count as different.
        return change instanceof ValueChange && ((ValueChange) change).value == value;
    }
}
