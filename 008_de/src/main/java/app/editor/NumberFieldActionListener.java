/*
 * Forwards a NumberField's action event, such as Enter, to the field's own listeners with its
 * current text.
 */
package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NumberFieldActionListener implements ActionListener {

    final NumberField field;

    NumberFieldActionListener(NumberField field0) {
        super();
        field = field0;
    }

    public void actionPerformed(ActionEvent e) {
        field.notifyListeners();
    }

}
