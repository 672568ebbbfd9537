/*
 * Told when a scribble mode becomes active and when its selection changes from the old vector to
 * the new one.
 */
package de.telnetec.strokes;

import java.util.Vector;

public interface ScribbleListener {
    void onModeChanged(ScribbleMode m);
    void onSelectionChanged(Vector o, Vector v);
}
