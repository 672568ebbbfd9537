package de.telnetec.inspector;

import de.telnetec.toolkit.CChoice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Select the next entry in a choice control owned by an inspector. */
final class NextItemAction implements ActionListener {
    /** The list to modify. */
    private CChoice listView;

    /** Constructs a new action that selects the next entry of the listView. */
    NextItemAction(CChoice listView) {
        this.listView = listView;
    }

    /**
     * Selects the next entry of the list if there is one.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        int index = listView.getSelectedIndex();
        // The bound is the length of FontAttr.getPossibleValues(). At the last of those indices
        // nothing is selected.
        if (index < FontAttr.getPossibleValues().length - 1) {
            listView.select(index + 1);
        }
    }
}
