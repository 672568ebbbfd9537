/*
 * Writes the toolbar editor's text back into the exercise's tool list, replacing its contents in
 * place.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

class ExerciseMenuListener implements ActionListener {
    final ToolbarEditor dialog;
    final ExportListener parentAction;

    ExerciseMenuListener(ExportListener ed, ToolbarEditor dialog) {
        this.parentAction = ed;
        this.dialog = dialog;
    }

    /**
     * The Vector from getTools is cleared and refilled, not replaced. StringTokenizer skips empty
     * tokens, so the text "a;;b" yields two tools, a and b.
     */
    public void actionPerformed(ActionEvent evt) {
        Vector v = parentAction.editor.ports.getExercise().getTools();
        v.clear();
        StringTokenizer st = new StringTokenizer(dialog.getToolbarText(), ";", false);
        while (st.hasMoreTokens()) {
            v.add(st.nextToken());
        }
    }
}
