package de.telnetec.inspector;

import de.telnetec.controls.Messages;
import de.telnetec.controls.MessageDialog;
import de.telnetec.toolkit.DialogTitle;
import de.telnetec.toolkit.TextInput;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener for opening an editor for multiline text entry. */
final class ExtendedEditorAction implements ActionListener {
    /** The property for which this editor is built. */
    private StringAttribute source;

    /** The editor holding the value. */
    private DialogTitle editor;

    /** Creates the action for the given attribute and editor. */
    ExtendedEditorAction(ControlBuilder controlBuilder, StringAttribute source, DialogTitle editor) {
        this.source = source;
        this.editor = editor;
    }

    /** Show the editor and retrieve its result. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The attribute's current control must be a TextInput, or the cast fails.
        TextInput view = (TextInput) InspectorBase.getControl(source);
        String text = MessageDialog.askMultilineText(Messages.getMessage("extendedtexteditor"),
                view.getText(), editor.getText());
        // A null result leaves the editor text unchanged.
        if (text != null) {
            editor.setText(text);
            // Refreshes after setText so the new text is shown.
            editor.refresh();
        }
    }
}
