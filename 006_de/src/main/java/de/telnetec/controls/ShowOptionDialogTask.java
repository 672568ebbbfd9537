/*
 * Shows a JOptionPane option dialog with translated message and title and stores the index of the
 * chosen option in the shared static MessageDialog.result, where showChoiceDialog reads it.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.Frames;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

final class ShowOptionDialogTask implements Runnable {

    private PortContext owner;
    private String message;
    private String title;
    private Object[] options;
    private int[] optionOrder;
    private int initialOptionIndex;

    ShowOptionDialogTask(PortContext owner, String message,
            String title, Object[] options, int[] optionOrder, int initialOptionIndex) {

        this.owner = owner;
        this.message = message;
        this.title = title;
        this.options = options;
        this.optionOrder = optionOrder;
        this.initialOptionIndex = initialOptionIndex;
    }

    @Override
    public final void run() {
        // The preselected option is options[optionOrder[initialOptionIndex]]; with the order {1,
        // 2, 0} and index 2 from showChoiceDialog this is options[0].
        MessageDialog.result = JOptionPane.showOptionDialog(owner.getParentComponent(),
            Messages.translate(message), Messages.translate(title),
            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
            new ImageIcon(Frames.getResource("icon.128.png")), options,
            options[optionOrder[initialOptionIndex]]);

        // Closing the dialog without a choice is mapped to 2, the same result as picking
        // options[2].
        if (MessageDialog.result == JOptionPane.CLOSED_OPTION) { //-1
            MessageDialog.result = 2;
        }
    }
}
