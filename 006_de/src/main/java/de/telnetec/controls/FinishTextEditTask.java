/*
 * Task that calls endEditing on an editor's text mode when executed; it does not call applyText.
 */
package de.telnetec.controls;

import de.telnetec.modes.AddText;

import analyzer.AbstractTask;

final class FinishTextEditTask extends AbstractTask {

    private DialogBase editor;

    private FinishTextEditTask(DialogBase editor) {
        super();
        this.editor = editor;
    }

    FinishTextEditTask(DialogBase editor, byte unused) {
        this(editor);
    }

    @Override
    public final void execute() {
        AddText addText = editor.text;
        editor.textField.getText();
        addText.endEditing();
    }
}
