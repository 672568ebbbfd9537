/*
 * Rewrites the font-size combo text after each model change, truncating toward zero to two
 * decimals. For example 8.999 scales to 899 and shows as 8.99.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.DoubleModel;

import matrix.ComboBox;

import java.util.Observable;
import java.util.Observer;

class FontSizeObserver implements Observer {
    final ComboBox combo;
    final DoubleModel model;
    final AttributeFilter owner;

    FontSizeObserver(AttributeFilter owner, ComboBox combo,
                            DoubleModel model) {
        this.combo = combo;
        this.model = model;
        this.owner = owner;
    }

    @Override
    public void update(Observable o, Object arg) {
        combo.setValueText(Double.toString(((int) (model.getValue() * 100)) / 100.0));
    }
}
