package de.telnetec.inspector;

import analyzer.ComboBox;

import de.telnetec.toolkit.DoubleModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener for combo boxes that set a DoubleModel. */
final class ComboValueListener implements ActionListener {
    /** The DoubleModel to change. */
    private DoubleModel target;

    /** The combo box holding the new value. */
    private ComboBox combo;

    /**
     * Constructs a listener for changes of a combobox value of a double.
     * 
     * @param controlBuilder The builder containing the components.
     * @param target The model that is modified by the combo box.
     * @param combo The combo box to observe.
     */
    ComboValueListener(ControlBuilder controlBuilder, DoubleModel target, ComboBox combo) {
        this.target = target;
        this.combo = combo;
    }

    /**
     * Sets the target to the value selected or entered into the combo box. On
     * invalid input the combo box shows the value of the target again.
     */
    @Override
    public final void actionPerformed(ActionEvent e1) {
        try {
            // The text is parsed as a double. Non-numeric entry throws and is handled below.
            target.setValue(Double.valueOf((String) combo.getSelectedItem()));
        } catch (java.lang.NumberFormatException ee) {
            System.err.println("e1 = " + ee);
            // Restores the model value truncated toward zero at two decimals. 12.345 shows as
            // 12.34.
            combo.setText(Double.toString((int) (target.value * 100.0) / 100.0));
        }
    }

}
