/*
 * Paint layer that FlowMenuInspector adds while its property menu is shown; paint draws the
 * inspector's current menu at the stored press offsets, so that menu must exist while the layer is
 * attached, and postPaint draws nothing.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.Controller2;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

final class InspectorMenuPainter
  implements Controller2
{
  public int offsetX;
  public int offsetY;
  private FlowMenuInspector inspector;

  InspectorMenuPainter(FlowMenuInspector inspector)
  {
    this.inspector = inspector;
  }

  @Override
  public final void postPaint(Graphics2D g2, ViewPort view)
  {
  }

  @Override
  public final void paint(Graphics2D g2, ViewPort view)
  {
    this.inspector.menu.paint(view, g2, this.offsetX, this.offsetY);
  }
}
