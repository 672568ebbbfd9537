package de.telnetec.inspector;

import analyzer.ComboBox;

import de.telnetec.toolkit.DoubleModel;

import java.util.Observable;
import java.util.Observer;

/** Updates a combo box when the observed DoubleModel changes. */
final class ComboValueObserver implements Observer {
    /** The combo box to display the values. */
    private ComboBox combo;

    /** The observed value. */
    private DoubleModel target;

    /** Creates an observer that shows the value of target in combo. */
    ComboValueObserver(ControlBuilder controlBuilder, ComboBox combo, DoubleModel target) {
        this.combo = combo;
        this.target = target;
    }

    /** Updates the combo box. */
    @Override
    public final void update(Observable o, Object arg) {
        // Truncates toward zero at two decimals before display. 9.999 shows as 9.99.
        combo.setText(Double.toString((int) (target.value * 100.0) / 100.0));
    }
}
