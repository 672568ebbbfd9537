/*
 * Extends attribute nodes with access to a canvas wrapper, a mouse listener and a mouse-motion
 * listener.
 */
package de.telnetec.controls;

import de.telnetec.inspector.AttributeNode;
import de.telnetec.toolkit.ComponentWrapper;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MouseInteractive extends AttributeNode {
  public ComponentWrapper getCanvas();

  public MouseListener getMouseListener();

  public MouseMotionListener getMouseMotionListener();
}
