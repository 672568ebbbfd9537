/*
 * Attribute value passed to ColorButton listeners. Its color is read from the button's background
 * on each call rather than captured when the value is created.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.AttributeValue;

import java.awt.Color;

final class ColorButtonValue extends AttributeValue {
    private ColorButton button;

    ColorButtonValue(ColorButton pColorButton) {
        this.button = pColorButton;
    }

    @Override // de.telnetec.inspector.AttributeValue
    public final Color getColor() {
        return this.button.getBackground();
    }
}
