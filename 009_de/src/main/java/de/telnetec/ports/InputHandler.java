/*
 * Merges the mouse, mouse-motion and key listener interfaces into one handler type.
 */
package de.telnetec.ports;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface InputHandler
        extends MouseListener, MouseMotionListener, KeyListener {
}
