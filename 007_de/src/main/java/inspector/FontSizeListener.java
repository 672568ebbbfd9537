/*
 * Copies the text typed or picked in the font-size combo into the shared numeric value.
 */
package inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.toolkit.DoubleValue;

class FontSizeListener implements ActionListener {
  final DoubleValue inspectedValue;
  final ComboWidget comboBox;
  final AttributeEditor owner;
  
  FontSizeListener(AttributeEditor owner, DoubleValue inspectedValue, ComboWidget comboBox) {
    this.owner = owner; this.inspectedValue = inspectedValue; this.comboBox = comboBox;  
  }

  public void actionPerformed(ActionEvent e) {
    try {
      inspectedValue.setValue(Double.valueOf((String) comboBox.getSelectedItem()).doubleValue());
    } catch (NumberFormatException e1) {
      System.err.println("e1 = " + e1);
      // On unparsable text the combo is reset to the current value truncated to two decimals, for
      // example 12.345 becomes 12.34.
      comboBox.setEntryText(Double.toString((int)(inspectedValue.getValue() * 100) / 100.0));
    }
  }
}
