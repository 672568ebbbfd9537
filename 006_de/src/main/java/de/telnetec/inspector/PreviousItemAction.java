package de.telnetec.inspector;

import de.telnetec.toolkit.CChoice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Select the previous entry in a choice control owned by an inspector. */
final class PreviousItemAction implements ActionListener {
    /** The list to modify. */
    private CChoice listView;

    /** Constructs a new action that selects the previous entry of the listView. */
    PreviousItemAction(CChoice listView) {
        this.listView = listView;
    }

    /**
     * Selects the previous entry of the list if there is one.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        int index = listView.getSelectedIndex();
        // At index 0 or below the selection stays unchanged.
        if (index > 0) {
            listView.select(index - 1);
        }
    }
}
