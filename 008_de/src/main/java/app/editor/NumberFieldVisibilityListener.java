/*
 * When the NumberField is hidden, its current text is reported to the field's listeners, as on
 * Enter or focus loss.
 */
package app.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NumberFieldVisibilityListener extends ComponentAdapter {

    final NumberField field;

    NumberFieldVisibilityListener(NumberField field0) {
        super();
        field = field0;
    }

    public void componentHidden(ComponentEvent e) {
        field.notifyListeners();
    }

}
