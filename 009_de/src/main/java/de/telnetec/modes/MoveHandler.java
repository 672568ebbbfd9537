/*
 * Strategy interface that Move forwards its press, drag, release and key events to; each
 * implementation handles one kind of picked element for one gesture.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import de.telnetec.ports.ViewPort;

interface MoveHandler {
    void press(final MouseEvent me, final Vec offset, final ViewPort comp);

    void drag(final MouseEvent me, final Vec offset, final ViewPort comp);

    void release(final MouseEvent me, final Vec offset, final ViewPort comp);

    void keyPressed(KeyEvent ke);

    void keyReleased(KeyEvent ke);

    void keyTyped(KeyEvent ke);
}
