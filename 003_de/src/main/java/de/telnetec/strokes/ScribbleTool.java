/*
 * Pointer handler chosen per press: the first tool whose accepts returns true gets that press,
 * drag and release.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.event.MouseEvent;

interface ScribbleTool {
   void mousePressed(MouseEvent e, Vec v, PortView panel, ConstructionPort view);
   void mouseDragged(MouseEvent e, Vec v, PortView panel);
   void mouseReleased(MouseEvent e, Vec v, PortView panel);
   boolean accepts(MouseEvent e, Vec v, PortView panel);
}
