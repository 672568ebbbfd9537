/*
 * Builds and shows a modal dialog with a translated message, a 20 by 80 text area and OK and
 * cancel buttons. The text area and listener are kept in fields so that the caller can read the
 * result and text after run. The result is preset to MessageDialog.CANCEL, which equals the cancel
 * button's result of 1, so askMultilineText returns null unless OK was pressed.
 */
package de.telnetec.controls;

import analyzer.InfoLabel;

import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogTitle;
import de.telnetec.toolkit.Frames;

import java.awt.Component;

import javax.swing.JDialog;

final class TextAreaDialogTask implements Runnable {

    DialogButtonListener listener;
    DialogTitle textArea;

    private final String title;
    private final String initialText;
    private final String message;

    public TextAreaDialogTask(String title, String initialText, String message) {
        this.title = title;
        this.initialText = initialText;
        this.message = message;
    }

    @Override
    public final void run() {
        JDialog dialog = ComponentFactory.createDialog(Frames.getMainFrame(), "textareadialog");
        dialog.setTitle(Messages.translate(title));
        dialog.setModal(true);

        // A null initial text becomes an empty text area.
        textArea = ComponentFactory.createTextArea(
                (initialText != null) ? initialText : "", 20, 80);
        InfoLabel label = ComponentFactory.createLabel(Messages.translate(message));

        ActionButton button0 = ComponentFactory.createActionButton(Messages.translate("OK"));
        button0.setActionCommand("CMD0XX");
        listener = new DialogButtonListener(dialog);
        button0.addActionListener(listener);

        ActionButton button1 = ComponentFactory.createActionButton(Messages.translate("cancel"));
        button1.setActionCommand("CMD1XX");
        button1.addActionListener(listener);

        dialog.add("c*n", (Component) label);
        dialog.add("Cn", (Component) textArea);
        dialog.add("+*c", (Component) button0);
        dialog.add("c+n", (Component) button1);

        dialog.pack();
        MessageDialog.centerOnParent(dialog);

        // Set before the modal show, which returns only once the dialog is hidden; a later
        // assignment would overwrite the user's choice.
        listener.result = MessageDialog.CANCEL;

        DialogCloseAdapter adapter = new DialogCloseAdapter(false, textArea);
        dialog.addWindowListener(adapter);
        dialog.setVisible(true);
        // The adapter is removed after the dialog has closed so it does not stay attached.
        dialog.removeWindowListener(adapter);
    }
}
