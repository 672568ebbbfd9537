package app.editor;

/**
 * Value target that ValueChange tests, sets, commits into and copies.
 */
public interface ValueHolder {
    boolean matches(Object newValue);
    void setValue(Object newValue);
    void commit(Object newValue);
    ValueHolder copy();
}
