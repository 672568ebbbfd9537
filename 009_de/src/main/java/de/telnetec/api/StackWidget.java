/*
 * Draws a stack of items as a vertical column, 30 pixels wide at position (5,5), and lets
 * subclasses decide how each item looks through drawItem. getModel wraps this in a
 * MouseInteractive whose canvas paints the stack only while its "active" attribute, id 170, is
 * true. The widget's height follows the stack size: one 15-pixel row per item, below a header row
 * holding the push and pull arrows.
 */
package de.telnetec.api;

import de.telnetec.AttributeSetter;
import de.telnetec.controls.MouseInteractive;
import de.telnetec.controls.Positioned;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.toolkit.CanvasComponent;
import de.telnetec.toolkit.ComponentWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Stack;
import java.util.Vector;

public abstract class StackWidget implements Positioned
{
    /**
     * The model lists this as its only attribute; visit and evaluate accept only id 170.
     */
    public static final Attribute defaultAttribute = new IntProperty(7, 0, 11, 170);


    /**
     * Index 0 is the bottom of the stack and is drawn in the lowest row.
     */
    protected Stack stack = new Stack();


    /**
     * Each call builds a new model with its own active flag, set to true at first. Its mouse
     * listeners are empty adapters, so mouse events have no effect.
     */
    public MouseInteractive getModel() {
        return new MouseInteractive() {

            private boolean active = true;


            private Vector attributes = new Vector(1);
            private MouseListener mouseListener = new MouseAdapter() {};
            private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {};
            private CanvasComponent canvas = new CanvasComponent() {

                public void paint(Graphics g) {
                    // When active is false, nothing is painted.
                    if (active) paintStack((Graphics2D) g);
                }

                public Dimension getPreferredSize() {
                    // The preferred size follows the current stack height, so a growing stack asks
                    // for more room.
                    return new Dimension(StackWidget.this.getWidth(), StackWidget.this.getHeight());
                }
            };


            {
                attributes.add(defaultAttribute);
            }

            public Vector getChildren() {
                return attributes;
            }

            public void setAttribute(StringPGPair undoInfo, StringPGPair redoInfo) {
                AttributeSetter.setAttribute(this, undoInfo, redoInfo);
            }

            public void setProperty(String name, String v) {
                AttributeSetter.setProperty(this, name, v);
            }

            public void visit(Attribute attribute, PropertyValue v) throws AttributeValueException, AttributeException {
                // Only id 170 can be set, and its value is read as a boolean. Any other attribute
                // throws AttributeException.
                switch(attribute.getId()) {
                    case 170:
                    active = v.asBoolean();
                    break;
                    default:
                    throw new AttributeException(this, attribute, v);
                }
            }


            public Object evaluate(Attribute attribute, GeometryContext context) throws AttributeException {
                switch(attribute.getId()) {
                    case 170: // active
                        // Returns the flag boxed through PGElement.boxBoolean.
                        return PGElement.boxBoolean(active);

                    default:
                        throw new AttributeException(this, attribute, null);
                }
            }

            public AttributeNode[] getChildArray() {
                return AttributeNode.NO_NODES;
            }

            // Listeners are ignored, so changes to active are not reported to anyone.
            public void addItem(ElementChangeListener l) {
                // nothing
            }

            public void removeItem(ElementChangeListener l) {
                // nothing
            }

            public ComponentWrapper getCanvas() {
                return canvas;
            }

            public MouseListener getMouseListener() {
                return mouseListener;
            }

            public MouseMotionListener getMouseMotionListener() {
                return mouseMotionListener;
            }

        };
    }


    public Point getPosition() {
        // The position and index are fixed and do not depend on the stack.
        return new Point((int) (5), (int) (5));
    }

    public int getIndex() {
        return 0;
    }

    public int getHeight() {
        // Example: with 3 items the height is (3 + 1) * 15 = 60, which includes the header row.
        return (stack.size() + 1) * 15;
    }

    public int getWidth() {
        return 30;
    }


    public boolean isEmpty() {
        return stack.isEmpty();
    }


    public void clear() {
        stack.clear();
    }


    /**
     * On an empty stack, pop and peek throw EmptyStackException from java.util.Stack.
     */
    void push(Object o) {
        stack.push(o);
    }


    Object pop() {
        return stack.pop();
    }


    Object peek() {
        return stack.peek();
    }



    public void paintStack(Graphics2D g) {
        int x = (int) (0);
        int xe = (int) (x + getWidth());

        int y = (int) (0);
        int ye = (int) (y + getHeight());

        g.setColor(Color.lightGray);
        // The gray fill starts below the header row at y + 15. The +1 on width and height covers
        // the border lines at xe and ye.
        g.fillRect(x, y + 15, xe-x+1, ye-y-15+1);
        g.setColor(Color.black);
        g.drawLine(x, y + 15, x, ye);
        g.drawLine(xe, y + 15, xe, ye);

        // Draws size + 1 row lines at 15, 30, and so on. With 2 items they fall at 15, 30 and 45,
        // which closes the bottom row at ye.
        for (int i=1; i<=stack.size()+1; i++) {
            int yl = y + (int) (i * 15);
            g.drawLine(x, yl, xe, yl);
        }

        for (int i=0; i<stack.size(); i++) {
            int b = (int) (15);
            // Item i gets top (size - i) * 15. With 3 items, item 0 (the bottom) is at 45 and item
            // 2 (the top) is at 15, just under the header.
            int by = y + (int) ((stack.size() - i) * b);

            // The radius passed is 15 - 4 = 11, leaving room inside the 15-pixel row.
            drawItem(g, stack.get(i), x, by, Math.min(b,b) - 4, b);
        }

        drawArrows(g, x, y);
    }


    /**
     * Draws two arrows in the header row, at 40% and 60% of the width: x = 12 and 18 for a width
     * of 30.
     */
    protected void drawArrows(Graphics2D g, int x, int y) {
        final int arrowSizeX = 4;
        final int arrowSizeY = 4;

        int arrowLen = 2;

        /* arrow push to stack */
        int ax = (int) (x + getWidth() * .4);
        int ay = y + 15;

        g.drawLine(ax, y, ax, ay - arrowLen);
        // The two head strokes rise 4 pixels to each side from the tip at y + 13, so this arrow
        // points down into the stack.
        g.drawLine(ax, ay - arrowLen, ax - arrowSizeX, ay - arrowLen - arrowSizeY);
        g.drawLine(ax, ay - arrowLen, ax + arrowSizeX, ay - arrowLen - arrowSizeY);

        /* arrow pull from stack */
        ax = (int) (x + getWidth() * .6);
        g.drawLine(ax, y, ax, ay - arrowLen);
        // The head sits at the top edge y and opens downward, so this arrow points up, away from
        // the stack.
        g.drawLine(ax, y, ax - arrowSizeX, y + arrowSizeY);
        g.drawLine(ax, y, ax + arrowSizeX, y + arrowSizeY);
    }

    /**
     * Receives the item, its left x, the top y of its row, a radius of 11 and a row height of 15.
     */
    protected abstract void drawItem(Graphics2D g, Object item, int x, int y, int radius, int height);

}
