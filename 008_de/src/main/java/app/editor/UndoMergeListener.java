/*
 * Feeds text-document edits to an UndoManager, dropping attribute CHANGE events. The first edit
 * after a switch between insert and remove is added as is; later edits of the same kind are
 * wrapped as insignificant unless their text holds a space or newline. A full-text snapshot taken
 * after each edit lets removed text still be read.
 */
package app.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

class UndoMergeListener implements UndoableEditListener {

    /**
     * Kind of the previous edit passed on; null until the first edit, so that edit is added
     * unwrapped.
     */
    public DocumentEvent.EventType lastType;
    private final UndoManager undoManager;
    // The document's text after the last edit; a removal's text is read from it, as the document
    // no longer holds it.
    private String lastText = "";

    public UndoMergeListener(UndoManager undoManager0) {
        super();
        undoManager = undoManager0;
    }

    public void undoableEditHappened(UndoableEditEvent e) {

        AbstractDocument.DefaultDocumentEvent edit = (AbstractDocument.DefaultDocumentEvent)e.getEdit();
        DocumentEvent.EventType type = edit.getType();

        if (type==DocumentEvent.EventType.CHANGE)
            return;

        if (lastType == type) {
            // same kind of edit

            int offset = edit.getOffset();
            int length = edit.getLength();

            boolean significant=false;

            try {
                // A removal reads its characters from the previous snapshot; e.g. removing 2
                // characters at offset 2 of "ab cd" reads " c", which is significant.
                String s = type == DocumentEvent.EventType.REMOVE ? lastText.substring(offset, offset + length)
                        : edit.getDocument().getText(offset, length);
                if (s.contains("\n") || s.contains(" ")) {
                    significant = true;
                }
            } catch (BadLocationException | StringIndexOutOfBoundsException exe) {
                // Unreadable text makes the edit significant, so it still forms an undo boundary.
                significant = true;
            }

            undoManager.addEdit(new WrappedEdit(edit, significant));

        } else {

            lastType = type;

            undoManager.addEdit(edit);

        }
        try {
            // Refreshed after every edit that is passed on, so the next removal sees the text as
            // it stood just before it.
            lastText = edit.getDocument().getText(0, edit.getDocument().getLength());
        } catch (BadLocationException exe) {
            lastText = "";
        }
    }
}
