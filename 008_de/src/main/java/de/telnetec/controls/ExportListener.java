/*
 * Opens the toolbar editor for the exercise's tools. It switches the construction into exercise
 * mode, installs the current tool list as the magic.exercise toolset, and shows a ToolbarEditor
 * whose confirm action is an ExerciseMenuListener.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

class ExportListener implements ActionListener {
    final ExerciseEditor editor;

    ExportListener(ExerciseEditor sd) {
        this.editor = sd;
    }

    public void actionPerformed(final ActionEvent e) {
        editor.ports.construction.exerciseMode = true;
        Vector v = editor.ports.getExercise().getTools();
        StringBuffer sb = new StringBuffer();
        // Joins the tools with semicolons, the separator ExerciseMenuListener splits on; tools a
        // and b give "a;b". Each element is cast to String.
        for (int i = 0; i < v.size(); ++i) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append((String) v.elementAt(i));
        }
        ToolbarFactory.setToolset("magic.exercise", sb.toString(), "", editor.ports);

        String choose = Settings.getString("cinderella.exercise.menu");
        ArrayList knownMenuItems = new ArrayList();
        knownMenuItems.addAll(Arrays.asList(editor.ports.toolManager.resolve(choose, false)));
        ToolbarEditor dialog =
                new ToolbarEditor(editor.ports, "magic.exercise", knownMenuItems, Settings.getString("cinderella.exercise.menu.default"));
        dialog.show(new ExerciseMenuListener(this, dialog));
    }
}
