/*
 * Swing action that redoes the next edit in its UndoManager, if it can. It first clears the shared
 * listener's lastEvent, so the next typed edit starts a new undo group.
 */
package de.telnetec.toolkit.swingimpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

final class RedoAction extends AbstractAction {
    final UndoManager undo;

    RedoAction(String name, UndoManager undo) {
        super(name);
        this.undo = undo;
    }

    public void actionPerformed(ActionEvent evt) {
        JTextAreaWrapper.getUndoListener().lastEvent = null;
        try {
            if (undo.canRedo()) undo.redo();
        } catch (CannotRedoException e) {
            e.printStackTrace();
        }
    }
}
