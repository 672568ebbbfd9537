/*
 * When the NumberField loses focus, its current text is reported to the field's listeners.
 */
package app.editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class NumberFieldFocusListener extends FocusAdapter {

    final NumberField field;

    NumberFieldFocusListener(NumberField field0) {
        super();
        field = field0;
    }

    public void focusLost(FocusEvent fe) {
        field.notifyListeners();
    }

}
