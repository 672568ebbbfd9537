/*
 * Redoes one undo step, with the current mode deselected around the change and the hotlist and
 * selection cleared.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;

public class Redo extends Action {

    public boolean isSpecial() {
        return true;
    }

    private static Toolkit tk = Toolkit.getDefaultToolkit();

    public void doIt(ViewPort curPort, boolean shiftdown) {
        ((Mode)dispatcher.mode.value).deselect();
        // redoOne returns false when nothing can be redone, and a beep is then the only feedback.
        if (!dispatcher.undoManager.redoOne()) tk.beep();
        dispatcher.hotlist.clear();
        // An empty array clears the selection after the redo.
        dispatcher.construction.
            setSelection(new PGElement[0]); 
        ((Mode)dispatcher.mode.value).select();
    }
}
