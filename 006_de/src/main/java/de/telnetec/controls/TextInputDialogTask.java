/*
 * Builds and shows a modal dialog with a translated message, a 40-column text field and OK and
 * cancel buttons, and keeps the field and listener in fields for askText to read after run. OK
 * maps to 0 and cancel to 1, which is MessageDialog.CANCEL, the preset result, so a dialog closed
 * without any action also counts as cancelled. askText returns null only for result 1 and the
 * field's text for anything else.
 */
package de.telnetec.controls;

import analyzer.InfoLabel;

import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.TextField;

import java.awt.Component;

import javax.swing.JDialog;

final class TextInputDialogTask implements Runnable {

    DialogButtonListener listener;
    TextField textField;

    private final String title;
    private final String initialText;
    private final boolean selectAllText;
    private final String message;

    public TextInputDialogTask(String title, String initialText, boolean selectAllText, String message) {
        this.title = title;
        this.initialText = initialText;
        this.selectAllText = selectAllText;
        this.message = message;
    }

    @Override
    public final void run() {
        JDialog dialog = ComponentFactory.createDialog(Frames.getMainFrame(), "textinput");
        dialog.setTitle(Messages.translate(title));
        dialog.setModal(true);

        textField = ComponentFactory.createTextField(40);
        // With a null initial text the field stays empty, and selectAllText has no effect.
        if (initialText != null) {
            textField.setText(initialText);
            if (selectAllText) {
                textField.selectAll();
            }
        }

        InfoLabel label = ComponentFactory.createLabel(Messages.translate(message));

        ActionButton button0 = ComponentFactory.createActionButton(Messages.translate("OK"));
        button0.setActionCommand("CMD0XX");
        listener = new DialogButtonListener(dialog);
        button0.addActionListener(listener);
        // The field's own action events go to the same listener; any command other than the four
        // known CMDnXX strings gives -1, which askText accepts like OK because it only rejects 1.
        textField.addActionListener(listener);

        ActionButton button1 = ComponentFactory.createActionButton(Messages.translate("cancel"));
        button1.setActionCommand("CMD1XX");
        button1.addActionListener(listener);

        dialog.add("c", (Component) label);
        dialog.add("Cn", (Component) textField);
        dialog.add("+*c", (Component) button0);
        dialog.add("c+n", (Component) button1);

        dialog.pack();
        MessageDialog.centerOnParent(dialog);

        // Preset before the modal show so that a closed window reads as cancel; set any later, it
        // would overwrite a button's result.
        listener.result = MessageDialog.CANCEL;

        DialogCloseAdapter adapter = new DialogCloseAdapter(false, textField);
        dialog.addWindowListener(adapter);
        // Blocks until the listener hides the dialog; only then is the result final.
        dialog.show();
        dialog.removeWindowListener(adapter);
    }
}
