package de.telnetec.inspector;

import de.telnetec.toolkit.ChoiceList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Select the next entry in a choice control owned by an inspector. */
final class NextItemAction implements ActionListener {
    /** The list to modify. */
    private ChoiceList listView;

    /** Constructs a new action that selects the next entry of the listView. */
    NextItemAction(ChoiceList listView) {
        this.listView = listView;
    }

    /**
     * Selects the next entry of the list if there is one.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        int index = listView.getSelectedIndex();
        // The bound is the length of BooleanAttribute.getValues(). At the last of those indices
        // nothing is selected.
        if (index < BooleanAttribute.getValues().length - 1) {
            listView.selectIndex(index + 1);
        }
    }
}
