package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;

public class Node extends CircuitItem {
  /**
   * Nodes represent pieces of wires where pins or other wires terminate. Nodes
   * are connected to pins if they are part of an element, or they are connected
   * to other nodes using wires. For a node we represent the "attached" pin and
   * the position on the screen.
   */

  int x = 0, y = 0;
  /**
   * Number of wire ends on this node, set by CircuitCanvas.propagate.
   */
  int count = 0;
  Pin pin = null;

  private int mark;
  /**
   * Shared by all nodes and never reset, so marks stay unique within a run.
   */
  private static int counter = 0;

  /**
   * Nodes can have marks. Saving uses them as node numbers.
   *
   * @return int
   */

  public final int getMark() {
    return this.mark;
  }

  /**
   * clear my mark.
   */

  public final void clearMark() {
    this.mark = 0;
  }

  /**
   * set my mark to the next number if I have none yet.
   */

  public final void setMark() {
    // Only an unmarked node takes a number, so calling this once per wire end numbers a shared
    // node once.
    if (this.mark == 0) {
      Node.counter++;
      this.mark = Node.counter;
    }
  }

  public boolean isDone() {
    return this.exceedsLimit();
  }

  public final void resetCount(int i) {
    this.count = 0;
  }

  public final void incrementCount() {
    this.count++;
  }

  /**
   * True where more than two wires meet; such nodes are drawn as dots and stop the wire highlight
   * walk.
   */
  public boolean exceedsLimit() {
    if (this.count > 2) {
      return true;
    }
    return false;

  }

  public Pin getPin() {
    return this.pin;
  }

  public final void setPin(Pin p) {
    this.pin = p;
  }

  public int getX() {
    return this.x;
  }

  public int getY() {
    return this.y;
  }

  public final void setPosition(int px, int py) {
    this.x = px;
    this.y = py;
  }

  /**
   * Hits when the point is less than 5 pixels from the node on both axes; a node at (30,45)
   * answers for x from 26 to 34.
   */
  public Object hitTest(int px, int py) {
    int x1 = 5;
    int y1 = 5;
    int x2 = this.x;
    int y2 = this.y;
    return ((px - x1 < x2) && (py - y1 < y2) &&
            (x2 < px + x1) && (y2 < py + y1)) ? (Object) this : null;
  }

  public final void draw(Graphics gx) {
    if (this.exceedsLimit()) {
      Pin p = this.getPin();
      if (p != null) {
        Object root = p.getRootValue();
        if (root instanceof LogicLevel) {
          gx.setColor(Wire.wireColors[((LogicLevel)root).getValue()]);
        }
        else {
          gx.setColor(Color.black);
        }
      }
      else {
        gx.setColor(Color.black);
      }
      gx.drawOval(getX() - 2, getY() - 2, 5, 5);
      gx.fillOval(getX() - 2, getY() - 2, 5, 5);
    }
  }

  /**
   * toString.
   *
   * @return String
   */

  public String toString() {
    return "(" + x + "," + y + ")";
  }

}
