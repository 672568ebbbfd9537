/*
 * Task that passes an editor's current text to its text mode's applyText when the dispatcher
 * executes it.
 */
package de.telnetec.controls;

import analyzer.AbstractTask;

final class ApplyTextTask extends AbstractTask {

    private DialogBase editor;

    private ApplyTextTask(DialogBase editor) {
        super();
        this.editor = editor;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    ApplyTextTask(DialogBase editor, byte unused) {
        this(editor);
    }

    @Override
    public final void execute() {
        editor.text.applyText(editor.textField.getText());
    }
}
