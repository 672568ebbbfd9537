/*
 * Handles one pointer gesture through press, drag and release, each given a world position, the
 * view port and an AWT point, plus key events.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

interface Submode {

	void mousePressed(Vec pos, ViewPort viewPort, Point coord);

	void mouseDragged(Vec pos, ViewPort viewPort, Point coord);

	void mouseReleased(Vec pos, ViewPort viewPort, Point coord);

	void keyReleased(KeyEvent e);

	void keyPressed(KeyEvent e);

	void keyTyped(KeyEvent e);

}
