/*
 * Builds and shows a modal text input dialog with a translated message, a 40-column field and
 * three translated buttons whose actions map to 0, 1 and 2. The field and listener stay in fields
 * so askTextWithButtons can read them after run. That method treats 2 as cancel and returns null,
 * and otherwise returns the result, a semicolon and the text: the second button with text abc
 * gives 1;abc.
 */
package de.telnetec.controls;

import analyzer.InfoLabel;

import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.TextField;

import java.awt.Component;

import javax.swing.JDialog;

final class ThreeButtonTextInputTask implements Runnable {

    DialogButtonListener listener;
    TextField textField;

    private final String title;
    private final String initialText;
    private final boolean selectAllText;
    private final String message;
    private final String firstLabel;
    private final String secondLabel;
    private final String thirdLabel;

    public ThreeButtonTextInputTask(String title, String initialText,
            boolean selectAllText, String message,
            String firstLabel, String secondLabel, String thirdLabel) {
        this.title = title;
        this.initialText = initialText;
        this.selectAllText = selectAllText;
        this.message = message;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public final void run() {
        JDialog dialog = ComponentFactory.createDialog(Frames.getMainFrame(), "textinput");
        dialog.setTitle(Messages.translate(title));
        dialog.setModal(true);

        textField = ComponentFactory.createTextField(40);
        if (initialText != null) {
            textField.setText(initialText);
            if (selectAllText) {
                textField.selectAll();
            }
        }

        InfoLabel label = ComponentFactory.createLabel(Messages.translate(message));

        ActionButton button0 = ComponentFactory.createActionButton(Messages.translate(firstLabel));
        button0.setActionCommand("CMD0XX");
        listener = new DialogButtonListener(dialog);
        button0.addActionListener(listener);
        // Actions from the text field reach the same listener; a command other than the CMDnXX
        // strings gives -1, which askTextWithButtons returns as -1 followed by the text, not as
        // null.
        textField.addActionListener(listener);

        ActionButton button1 = ComponentFactory.createActionButton(Messages.translate(secondLabel));
        button1.setActionCommand("CMD1XX");
        button1.addActionListener(listener);

        ActionButton button2 = ComponentFactory.createActionButton(Messages.translate(thirdLabel));
        button2.setActionCommand("CMD2XX");
        // The third button's result, 2, equals the preset, so pressing it and closing the window
        // without any action give the same null result.
        button2.addActionListener(listener);

        dialog.add("c", (Component) label);
        dialog.add("CN", (Component) textField);
        dialog.add("+*c+", (Component) button0);
        dialog.add("c", (Component) button1);
        dialog.add("c+n", (Component) button2);

        dialog.pack();
        MessageDialog.centerOnParent(dialog);

        // Closing the window leaves 2, the cancel result, the same as the third button.
        listener.result = 2;

        // The text field is handed to the close adapter.
        DialogCloseAdapter adapter = new DialogCloseAdapter(false, textField);
        dialog.addWindowListener(adapter);
        dialog.show();
        // Removed only after the modal show has returned, once a button has hidden the dialog.
        dialog.removeWindowListener(adapter);
    }
}
