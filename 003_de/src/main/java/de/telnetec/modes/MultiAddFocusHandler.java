/*
 * Passes the loss of focus on one text input to the parameter, together with that input, so the
 * parameter knows which field was left.
 */
package de.telnetec.modes;

import common.TextInput;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class MultiAddFocusHandler extends FocusAdapter {
    final TextInput field;
    final MultiAddParameter parameter;

    MultiAddFocusHandler(MultiAddParameter parameter, TextInput field) {
        this.parameter = parameter;
        this.field = field;
    }

    @Override
    public void focusLost(FocusEvent evt) {
        parameter.onFocusLost(field);
    }
}
