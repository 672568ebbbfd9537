package de.telnetec.toolkit;

import java.awt.Color;

/**
 * Target of the shared ColorChooser: setColor writes the chosen color, getColor reads it back.
 */
public interface Colorable {
    public void setColor(Color c);
    public Color getColor();
}
