/*
 * Copies the font-size combo's selected entry into the shared double model whenever the combo
 * fires an action.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.DoubleModel;

import matrix.ComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontSizeActionListener implements ActionListener {
    final DoubleModel model;
    final ComboBox combo;
    final AttributeFilter owner;

    FontSizeActionListener(AttributeFilter owner, DoubleModel model,
                                  ComboBox combo) {
        this.model = model;
        this.combo = combo;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            model.setValue(Double.valueOf((String) combo.getSelectedItem())
                    .doubleValue());
        } catch (NumberFormatException ex) {
            // Text that does not parse is replaced by the model's current value truncated to two
            // decimals. For example 10.456 becomes 1045 after scaling and shows as 10.45.
            combo.setValueText(Double.toString(((int) (model.getValue() * 100)) / 100.0));
        }
    }
}
