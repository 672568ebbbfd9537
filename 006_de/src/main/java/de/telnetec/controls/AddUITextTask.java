/*
 * Task that applies the dialog's text and pixel width to the mode, passing 0 as the middle
 * argument, and then closes the dialog.
 */
package de.telnetec.controls;

import de.telnetec.modes.AddUIText;

import analyzer.AbstractTask;

import java.awt.event.ActionEvent;

final class AddUITextTask extends AbstractTask {

    private ActionEvent event;
    private ActiveTextDialog2 dialog;

    AddUITextTask(ActiveTextDialog2 ai, ActionEvent actionEvent) {
        super();
        this.dialog = ai;
        this.event = actionEvent;
    }

    @Override
    public final void execute() {
        this.event.getSource();
        ((AddUIText) this.dialog.text).applyUIText(this.dialog.textField.getText(), 0, this.dialog.pixelWidthField.getText());
        dialog.close();
    }
}
