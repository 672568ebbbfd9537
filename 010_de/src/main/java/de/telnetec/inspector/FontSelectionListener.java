/*
 * Handles selection changes in the font chooser's list: the preview label switches to the chosen
 * family at 18 points, the name goes into the array shared with chooseFont, and the dialog is
 * repacked to fit the label's new size.
 */
package de.telnetec.inspector;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;
import javax.swing.JLabel;

class FontSelectionListener implements ItemListener {
  final JLabel teststr;
  final String[] fontname;
  final JDialog dlg;

  FontSelectionListener(JLabel teststr, String[] fontname, JDialog dlg) {
    this.teststr = teststr;
    this.fontname = fontname;
    this.dlg = dlg;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    teststr.setFont(new Font((String)e.getItem(), Font.PLAIN, 18));
    fontname[0] = ((String) e.getItem());
    dlg.pack();
    
  }
  
  
}
