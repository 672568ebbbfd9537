/*
 * Contract for objects whose color can be read and replaced, such as ColorButton.
 */
package de.telnetec.toolkit;

import java.awt.Color;

public interface ColorHolder {
    void setColor2(Color color);

    Color getColor();
}
