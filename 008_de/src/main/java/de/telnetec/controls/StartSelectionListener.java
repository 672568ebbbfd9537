/*
 * Handles the start-selection button by scheduling a ToggleSelectionTask on the shared
 * repaintNotifier instead of changing elements directly.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartSelectionListener implements ActionListener {
    final ExerciseEditor editor;

    StartSelectionListener(ExerciseEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        ToggleSelectionTask tst = new ToggleSelectionTask(this);
        Dispatcher.repaintNotifier.schedule(tst);

    }

}
