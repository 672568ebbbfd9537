package app.editor;

import javax.swing.undo.UndoableEdit;

/**
 * This class represents an <code>UndoableEdit</code> which
 * wraps another <code>UndoableEdit</code>. It delegates everything
 * to the wrapped edit except for the significance, which is
 * given on construction.
 */
class WrappedEdit implements UndoableEdit {

    private UndoableEdit edit;
    private boolean significant;

    public WrappedEdit(UndoableEdit edit0, boolean significant0) {
        edit = edit0;
        significant = significant0;
    }

    public void undo() {
        edit.undo();
    }
    public boolean canUndo() {
        return edit.canUndo();
    }
    public void redo() {
        edit.redo();
    }
    public boolean canRedo() {
        return edit.canRedo();
    }
    public void die() {
        edit.die();
    }
    /**
     * Delegated, so merging and replacement follow the wrapped edit's own rules, not this
     * wrapper's significance.
     */
    public boolean addEdit(UndoableEdit other) {
        return edit.addEdit(other);
    }
    public boolean replaceEdit(UndoableEdit other) {
        return edit.replaceEdit(other);
    }
    /**
     * Only this answer differs from the wrapped edit. An UndoManager undoes insignificant edits
     * together with the significant edit before them.
     */
    public boolean isSignificant() {
        return significant;
    }
    public String getPresentationName() {
        return edit.getPresentationName();
    }
    public String getUndoPresentationName() {
        return edit.getUndoPresentationName();
    }
    public String getRedoPresentationName() {
        return edit.getRedoPresentationName();
    }
}
