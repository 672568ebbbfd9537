/*
 * Menu item listener: each action event is logged at debug level, and a new action built by
 * ActionFactory from the stored item is posted to the dispatcher's repaint notifier.
 */
package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dispatches the action of a menu item.
 */
class ItemActionListener implements ActionListener {

    final de.telnetec.actions.Action item;
    final ItemOwner owner;

    ItemActionListener(ItemOwner owner0, de.telnetec.actions.Action item0) {
        owner = owner0;
        item = item0;
    }

    public void actionPerformed(ActionEvent e){
        ItemOwner.logger.debug("item " + item.getName() + " actionPerformed");
        de.telnetec.ports.Dispatcher.repaintNotifier.post(
                ActionFactory.create(item, null, false, null));
    }
}
