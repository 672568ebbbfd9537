/*
 * Passes every mouse move and drag to the panel's menu and repaints, so the selection follows the
 * pointer whether or not a button is held.
 */
package de.telnetec.toolkit.flowmenu;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class MouseMoveHandler implements MouseMotionListener
{
  final QuikWritingPanel panel;

  MouseMoveHandler(QuikWritingPanel p)
  {
    panel = p;
  }
  public void mouseMoved(MouseEvent e)
  {
    panel.menu.handleMouse(e);
    panel.repaint();
  }

  public void mouseDragged(MouseEvent e)
  {
    panel.menu.handleMouse(e);
    panel.repaint();
  }
}
