/*
 * Swing action that redoes the next edit of a shared UndoManager; a CannotRedoException is printed
 * instead of propagated.
 */
package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

import de.telnetec.toolkit.swingimpl.JTextAreaWrapper;

final class RedoAction extends AbstractAction {

    final UndoManager undoManager;

    RedoAction(String prefix, UndoManager undoManager0) {
        super(prefix);
        undoManager = undoManager0;
    }

    public void actionPerformed(ActionEvent e) {
        JTextAreaWrapper.getUndoListener().lastEvent = null;
        try {
            // canRedo is checked first, so with nothing to redo the action does nothing.
            if (undoManager.canRedo())
                undoManager.redo();
        } catch (CannotRedoException exe) {
            exe.printStackTrace();
           }
    }
}
