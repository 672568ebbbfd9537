/*
 * Casts the untyped ElementStack operations to Edge and paints each entry as a diagonal line
 * followed by its name.
 */
package de.telnetec.api.visage;

import java.awt.Color;
import java.awt.Graphics2D;

public class EdgeStack extends ElementStack {

  public EdgeStack() {
  }

  public void push(Edge v) {
    pushImpl(v);
  }

  public Edge pop() {
    return (Edge) popImpl();
  }

  public Edge peek() {
    return (Edge) peekImpl();
  }

  protected void paintElem(Graphics2D g, Object o, int x, int y,
      int width, int height) {
    Edge v = (Edge) o;
    // Both end offsets use width, so the line is square and height is ignored.
    g.drawLine(x + 2, y + 2 + 1, x + 2 + width, y + 2 + width - 1);
    g.setColor(Color.black);
    g.drawString(v.name(), x + width + 6 - 2, y + 12);
  }

}
