/*
 * Paint layer that FlowMenuMode adds to the view while its menu is open; it draws the mode's
 * current menu at the stored press offsets and draws nothing in the post-paint pass.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.Controller2;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

final class FlowMenuModePainter
  implements Controller2
{
  public int offsetX;
  public int offsetY;
  private FlowMenuMode mode;

  FlowMenuModePainter(FlowMenuMode mode)
  {
    this.mode = mode;
  }

  @Override
  public final void postPaint(Graphics2D g2, ViewPort view)
  {
  }

  @Override
  public final void paint(Graphics2D g2, ViewPort view)
  {
    this.mode.menu.paint(view, g2, this.offsetX, this.offsetY);
  }
}
