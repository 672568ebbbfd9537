/*
 * Keeps the font-size combo text in step with the shared value whenever that value notifies
 * observers.
 */
package inspector;

import java.util.Observable;
import java.util.Observer;

import de.telnetec.toolkit.DoubleValue;

class FontSizeObserver implements Observer {
  final ComboWidget comboBox;
  final DoubleValue inspectedValue;
  final AttributeEditor owner;

  FontSizeObserver(AttributeEditor owner, ComboWidget comboBox, DoubleValue inspectedValue) {
    this.owner = owner; this.comboBox = comboBox; this.inspectedValue = inspectedValue;
  }

  public void update(Observable o, Object arg) {
    // Truncates rather than rounds to two decimals: 10.999 gives 1099, so the combo shows 10.99.
    comboBox.setEntryText(Double.toString((int)(inspectedValue.getValue() * 100) / 100.0));
  }
}
