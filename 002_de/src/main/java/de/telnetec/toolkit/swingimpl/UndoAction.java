/*
 * Swing action that undoes the last edit in its UndoManager, if it can. It first clears the shared
 * listener's lastEvent, so the next typed edit starts a new undo group.
 */
package de.telnetec.toolkit.swingimpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

final class UndoAction extends AbstractAction {
    final UndoManager undo;

    UndoAction(String name, UndoManager undo) {
        super(name);
        this.undo = undo;
    }

    public void actionPerformed(ActionEvent evt) {
        JTextAreaWrapper.getUndoListener().lastEvent = null;
        try {
            if (undo.canUndo()) undo.undo();
        } catch (CannotUndoException e) {
            e.printStackTrace();
        }
    }
}
