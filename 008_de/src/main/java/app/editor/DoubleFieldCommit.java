/*
 * Commits a NumberField's text to its DoubleModel on each action event. Text that
 * Double.parseDouble rejects, such as the "./." shown for NaN, leaves the model unchanged.
 */
package app.editor;

import de.telnetec.toolkit.DoubleModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoubleFieldCommit implements ActionListener {

    final DoubleModel dm;
    final NumberField field;

    DoubleFieldCommit(NumberField field0, DoubleModel dm0) {
        field = field0;
        dm = dm0;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            double d = Double.parseDouble(field.getText());
            dm.setValue(d);
        } catch (NumberFormatException exe) {
        }
    }

}
