/*
 * Builds and shows a modal dialog with a translated message and four translated buttons, and
 * leaves the user's choice in listener.result for the caller to read after run. Each button has
 * its own action command, CMD0XX to CMD3XX, and the shared DialogButtonListener turns these into 0
 * to 3 and hides the dialog. The result is preset to defaultResult before the dialog opens, so
 * that value stays if no button fires; MessageDialog.showFourButtonDialog passes 3 here.
 */
package de.telnetec.controls;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.TextLabel;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

final class FourButtonDialogTask implements Runnable {

    /**
     * Created in run, so it is null until run has started.
     */
    DialogButtonListener listener;

    private final String title;
    private final String message;
    private final String firstLabel;
    private final String secondLabel;
    private final String thirdLabel;
    private final String fourthLabel;
    /**
     * Which button, 0 to 3, is handed to the close adapter; any other value makes run use
     * DialogCloseAdapter.getDefault() instead.
     */
    private final int defaultIndex;
    private final int defaultResult;
    private Frame owner;

    public FourButtonDialogTask(String title, String message, String firstLabel,
        String secondLabel, String thirdLabel, String fourthLabel, int defaultIndex, int defaultResult, Frame owner) {

        this.title = title;
        this.message = message;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.defaultIndex = defaultIndex;
        this.defaultResult = defaultResult;
        this.owner = owner;
    }

    @Override
    public final void run() {

        JDialog dialog = ComponentFactory.createDialog(owner, null);
        dialog.setTitle(Messages.translate(title));
        dialog.setModal(true);

        listener = new DialogButtonListener(dialog);
        TextLabel label0 = new TextLabel(Messages.translate(message));
        label0.setFont(FormulaJsonReader.defaultFont);

        ActionButton button0 = ComponentFactory.createActionButton(Messages.translate(firstLabel));
        button0.setActionCommand("CMD0XX");
        button0.addActionListener(listener);

        ActionButton button1 = ComponentFactory.createActionButton(Messages.translate(secondLabel));
        button1.setActionCommand("CMD1XX");
        button1.addActionListener(listener);

        ActionButton button2 = ComponentFactory.createActionButton(Messages.translate(thirdLabel));
        button2.setActionCommand("CMD2XX");
        button2.addActionListener(listener);
        ActionButton button3 = ComponentFactory.createActionButton(Messages.translate(fourthLabel));
        button3.setActionCommand("CMD3XX");
        button3.addActionListener(listener);
        dialog.add("cn", label0);
        dialog.add("+*c", (Component) button0);
        dialog.add("*c", (Component) button1);
        dialog.add("*c", (Component) button2);
        dialog.add("*c+n", (Component) button3);

        dialog.pack();
        // Centering comes after pack because it uses the dialog's packed size; before pack that
        // size would be 0 by 0.
        MessageDialog.centerOnParent(dialog);

        Component defaultFocus = null;
        switch (defaultIndex) {
            case 0: defaultFocus = (Component) button0; break;
            case 1: defaultFocus = (Component) button1; break;
            case 2: defaultFocus = (Component) button2; break;
            case 3: defaultFocus = (Component) button3; break;
            default: break;
        }

        // Must be set before the modal setVisible call, which returns only once a button has
        // hidden the dialog; setting it afterwards would overwrite the button's choice.
        listener.result = defaultResult;
        DialogCloseAdapter adapter;
        if (defaultFocus == null) {
            adapter = DialogCloseAdapter.getDefault();
        } else {
            adapter = new DialogCloseAdapter(false, defaultFocus);
        }
        dialog.addWindowListener(adapter);

        dialog.setVisible(true); // modal, blocks until a button is pressed
        // The adapter is detached once the dialog has closed, so it does not stay registered on
        // the dialog.
        dialog.removeWindowListener(adapter);
    }
}
