/*
 * Supplies whatever the wrapped text input holds at the moment text() is called, so nothing is
 * cached.
 */
package de.telnetec.modes;

import common.TextInput;
import common.TextSource;

class FieldText extends TextSource {
    final TextInput field;
    final MultiAddParameter parameter;

    FieldText(MultiAddParameter parameter, TextInput field) {
        this.parameter = parameter;
        this.field = field;
    }

    @Override
    public String text() {
        return field.getText();
    }
}
