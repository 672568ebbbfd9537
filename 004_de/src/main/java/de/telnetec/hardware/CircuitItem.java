/*
 * Root of every canvas item: holds a selection flag, and by default creates the canvas if it is
 * missing and then appends the item.
 */
package de.telnetec.hardware;

import de.telnetec.ports.CindyController;

public abstract class CircuitItem {
  boolean selected = false;

  public final void toggleSelected() {
    selected = !selected;
  }

  public void addToCircuit(CindyController param0) {

    if (param0.canvas == null) {
      param0.createCanvas();
    }
    param0.palette.getColor();
    CircuitCanvas c_Canvas = param0.canvas;
    param0.canvas.elements.addElement(this);
  }

}
