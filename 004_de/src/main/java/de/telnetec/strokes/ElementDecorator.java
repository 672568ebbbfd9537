/*
 * A drawable that ScribbleMode gives the current stroke list through attach before adding it to a
 * port.
 */
package de.telnetec.strokes;

import de.telnetec.ports.Drawable;

public interface ElementDecorator extends Drawable {
    void attach(StrokeList view);
}
