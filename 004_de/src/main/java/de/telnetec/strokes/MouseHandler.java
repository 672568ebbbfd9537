/*
 * Handles one press, drag and release gesture in ScribbleMode. hitTest decides at press time which
 * handler takes the gesture, and that handler then gets the drag and release.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

import java.awt.event.MouseEvent;

interface MouseHandler {
    void press(MouseEvent event, Vec v, Port area, CindyController canvas);

    void drag(MouseEvent event, Vec v);

    void release(MouseEvent event, Vec v, Port area);

    boolean hitTest(MouseEvent event, Port area);
}
