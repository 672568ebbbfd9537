/*
 * Canvas that draws the handler's pseudo code only while the handler's visible flag is set, and
 * asks for exactly the code's width and height as its size.
 */
package de.telnetec.api;

import de.telnetec.toolkit.ToolkitCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

final class PseudoCodeCanvas extends ToolkitCanvas {

  private PseudoCodeHandler handler;

  PseudoCodeCanvas(PseudoCodeHandler controller) {
    super();
    this.handler = controller;
  }

  @Override
  public final void paint(Graphics g) {
    if (handler.visible)
      handler.code.draw((Graphics2D) g);
  }

  @Override
  public final Dimension getPreferredSize() {
    return new Dimension(handler.code.getCodeWidth(), handler.code.getCodeHeight());
  }
}
