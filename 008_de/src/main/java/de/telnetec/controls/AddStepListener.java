/*
 * Handles the add-step button: builds a Line2 node holding the construction's current state,
 * registers it with the dispatcher and opens the step editor.
 */
package de.telnetec.controls;

import de.telnetec.geometry.Line2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddStepListener implements ActionListener {
    final ExerciseEditor editor;

    AddStepListener(ExerciseEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        Line2 line = new Line2(editor.ports, false);
        line.setState(editor.ports.construction.getState());
        editor.ports.addGeometryNode(line);
        // The step index passed is the step count read after addGeometryNode has run.
        editor.editStep(editor.ports.getExercise().getStepCount());
    }
}
