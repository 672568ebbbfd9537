/*
 * Draws a stack as a column of 15-pixel rows under a 15-pixel band of arrows, and subclasses draw
 * the individual items. The only state is the Stack items: getSize grows with it, while the width
 * stays at 30.
 */
package de.telnetec.api.visage;

import inspector.BoxStyle;
import inspector.Style;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.ControlPanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Stack;

public abstract class ElementStack implements VisualElement {

    public static final Style defaultStyle = new BoxStyle(7, 49, 11, 170);


    public ControlPanel createControls() {
       return new StackElement(this);
    }

    protected Stack items = new Stack();

    public Point getOrigin() {
       return new Point(5,5);
    }

    public int getBaseline() {
        return 0;
    }

    public int getSize() {
        // One row per item plus the arrow band, so 3 items give 60.
        return ( items.size() + 1) * 15;
    }

    public int getPreferredSize() {
        return 30;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }


    void pushItem(Object obj) {
        items.push(obj);
    }

    Object popItem() {
        // pop and peek on an empty stack throw EmptyStackException, so callers should check
        // isEmpty first.
        return items.pop();
    }

    Object peekItem() {
        return items.peek();
    }


    public void paint(Graphics2D g) {
        int x1 = 0;
        int x2 = x1 + getPreferredSize();
        int y1 = 0;
        int y2 = y1 + getSize();

        g.setColor(Color.lightGray);
        g.fillRect(x1, y1 + 15, x2 - x1 + 1, y2 - y1 - 15 + 1);
        g.setColor(Color.black);
        g.drawLine(x1, y1 + 15, x1, y2);
        g.drawLine(x2, y1 + 15, x2, y2);

        // Draws items+1 separators, from y 15 down to the bottom edge.
        for (int i = 1; i <= items.size() + 1; i++) {
            int y = y1 + i * 15;
            g.drawLine(x1, y, x2, y);
        }
        for (int i = 0; i < items.size(); i++) {
            // The item pushed last sits in the top row: with 3 items, index 2 goes to y 15 and
            // index 0 to y 45. Each item is given a width of 15 - 2*2 = 11.
            drawItem(g, items.get(i), x1, y1 + (items.size() - i) * 15,
                    Math.min(15, 15) - 2 * inset, 15);
        }
        drawArrows(g, x1, y1);

    }

    protected abstract void drawItem(Graphics2D g, Object item, int x, int y, int width, int height);

    final static int inset = 2;

    protected void drawArrows(Graphics2D g, int x, int y) {
        // Two arrows in the top band at 40% and 60% of the width, x 12 and 18: the first points
        // down into the stack and the second points up out of it.
        int x1 = (int) (x + getPreferredSize() * 0.4);
        int y2 = y + 15 - inset;
        g.drawLine(x1, y, x1, y2);
        g.drawLine(x1, y2, x1 - 2 * inset, y2 - 2 * inset);
        g.drawLine(x1, y2, x1 + 2 * inset, y2 - 2 * inset);

        int x3 = (int) (x + getPreferredSize() * 0.6);
        g.drawLine(x3, y, x3, y + 15 - inset);
        g.drawLine(x3, y, x3 - 2 * inset, y + 2 * inset);
        g.drawLine(x3, y, x3 + 2 * inset, y + 2 * inset);
    }
}
