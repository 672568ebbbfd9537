/*
 * Combines mouse, mouse-motion and key listening into one type for handlers.
 */
package de.telnetec.ports;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface CindyMouseListener extends MouseListener, 
MouseMotionListener, KeyListener {
}
