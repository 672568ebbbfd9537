/*
 * Each action moves the chooser's selection forward by one and stops at the last catalog item.
 */
package cinderella.files;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextItemListener implements ActionListener {

  final ItemChooser list;

  NextItemListener(ItemChooser list) {
    this.list = list;
  }

  public void actionPerformed(ActionEvent ev) {
    int cur = list.getSelectedIndex();
    // With 5 catalog items and index 4 selected, the selection does not change.
    if (cur < ItemCatalog.getItems().length-1) {
      list.select(cur+1);
    }
  }

}
