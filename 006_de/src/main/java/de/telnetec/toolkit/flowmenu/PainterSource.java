/*
 * Implemented by functions that supply their own ItemRenderer; FlowMenuMode attaches it to their
 * menu item.
 */
package de.telnetec.toolkit.flowmenu;

public abstract interface PainterSource
{
  public abstract ItemRenderer getPainter();
}
