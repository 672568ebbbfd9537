/*
 * Builds and shows a modal dialog on the main frame with a translated message and two translated
 * buttons, leaving the choice in listener.result for showTwoButtonDialog to return. The first
 * button maps to 0 and the second to 1. The result is preset to resultCode, so that value is
 * returned if no button fires; for example showTwoButtonDialog with defaultResult -1 returns 1 for
 * the second button and -1 if neither is pressed.
 */
package de.telnetec.controls;

import analyzer.LayoutDialog;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.TextLabel;

import java.awt.Component;

final class TwoButtonDialogTask implements Runnable {

    DialogButtonListener listener;

    private final String title;
    private final String message;
    private final String firstLabel;
    private final String secondLabel;
    /**
     * 0 or 1 selects the button handed to the close adapter; any other value uses
     * DialogCloseAdapter.getDefault().
     */
    private final int defaultIndex;
    private final int resultCode;

    public TwoButtonDialogTask(String title, String message,
        String firstLabel, String secondLabel, int defaultIndex, int resultCode) {
        this.title = title;
        this.message = message;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.defaultIndex = defaultIndex;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        LayoutDialog dialog = ComponentFactory.createDialog(Frames.getMainFrame(), null);
        dialog.setTitle(Messages.translate(title));
        dialog.setModal(true);

        TextLabel label0 = new TextLabel(Messages.translate(message));
        label0.setFont(FormulaJsonReader.defaultFont);

        ActionButton button0 = ComponentFactory.createActionButton(Messages.translate(firstLabel));
        button0.setActionCommand("CMD0XX");
        listener = new DialogButtonListener(dialog);
        button0.addActionListener(listener);

        ActionButton button1 = ComponentFactory.createActionButton(Messages.translate(secondLabel));
        button1.setActionCommand("CMD1XX");
        button1.addActionListener(listener);

        dialog.add("cn", label0);
        dialog.addComponent("*c", button0);
        dialog.addComponent("cn", button1);

        dialog.pack();
        // Centering needs the packed size, so it must come after pack.
        MessageDialog.centerOnParent(dialog);

        Component defaultFocus = null;
        switch (defaultIndex) {
            case 0: defaultFocus = (Component) button0; break;
            case 1: defaultFocus = (Component) button1; break;
            default: break;
        }

        // Set before the blocking show so that a button press, which happens during show, is not
        // overwritten.
        listener.result = resultCode;
        DialogCloseAdapter adapter;
        if (defaultFocus == null) {
            adapter = DialogCloseAdapter.getDefault();
        } else {
            adapter = new DialogCloseAdapter(false, defaultFocus);
        }
        dialog.addWindowListener(adapter);

        dialog.show(); // modal, blocks until a button is pressed
        // The adapter is detached after the dialog closes so it is not left registered on the
        // dialog.
        dialog.removeWindowListener(adapter);
    }
}
