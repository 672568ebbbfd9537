/*
 * Shows a fixed listing of pseudo-code lines for a GraphAlgorithm and tracks which line is
 * current. nextLine and goTo move the current line, and each move calls alg.lineDone() so the
 * algorithm can react. Each call to getInstance builds a new overlay component. Its canvas draws
 * through paintBitmap and takes its size from getWidth and getHeight. A line is drawn only when
 * the component's own inspectable show flag is on and the shared showing flag is true, so either
 * one can hide the listing.
 */
package de.telnetec.api;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.FontData;
import de.telnetec.controls.OverlayControl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.CCanvas;
import de.telnetec.toolkit.CComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Vector;

public class PseudoCode implements VisualElement {
    public OverlayControl getInstance() {
        return new MyComponent();
    }

    public Point getInitialPosition() {
        return new Point(5, 5);
    }

    public int getCorner() {
        return CORNER_UPPER_RIGHT;
    }

    /**
     * Each row's first string is the text that is displayed, so every row must have at least one
     * entry. An optional second string names the row for goTo. For example, {{"init"},
     * {"loop","L"}} gives lines ["init","loop"] and maps L to 1. If two rows use the same label,
     * the later row wins.
     */
    public PseudoCode(String[][] definition, GraphAlgorithm alg) {
        this.alg = alg;
        lines = new String[definition.length];

        for (int i = 0; i < definition.length; i++) {
            String[] strings = definition[i];
            lines[i] = strings[0];
            if (strings.length > 1) {
                labels.put(strings[1], i);
            }
        }
    }

    /**
     * Attribute id SHOW_PSEUDO_CODE is the id handled in MyComponent's setAttribute and getAttribute.
     */
    public static final Attribute SHOW_PSEUDOCODE = new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 12, ATT.SHOW_PSEUDO_CODE);


    /**
     * Each line takes ELEM_HEIGHT pixels, so 5 lines give 70. A hidden listing reports 0.
     */
    public int getHeight() {
                          return showing ? lines.length * ELEM_HEIGHT : 0;
    }

    private static final int ELEM_HEIGHT = 14;

    /**
     * The width is measured once with the bold font metrics and cached, so it also fits the bold
     * current line. If there are no lines, maxWidth stays -1, it is measured again on every call,
     * and -1 is returned while showing.
     */
    public int getWidth() {
        if (maxWidth == -1) {
            for (String line : lines) {
                final int w = FontData.inspectorBoldFM.stringWidth(line);
                maxWidth = Math.max(maxWidth, w);
            }
        }
        return showing ? maxWidth : 0;
    }

    /**
     * -1 means the width has not been measured yet. The lines never change after construction, so
     * the cache is never reset.
     */
    private int maxWidth = -1;

    /**
     * There is no bounds check. After the last line, curLine points past the array and no row is
     * highlighted.
     */
    public void nextLine() {
        curLine++;
        alg.lineDone();
    }

    /**
     * Calls nextLine i times, so alg.lineDone() runs i times. If i is zero or negative, nothing
     * happens.
     */
    public void nextLine(int i) {
        for (int j = 0; j < i; j++) {
            nextLine();
        }
    }

    /**
     * An unknown label makes labels.get return null, and unboxing it throws NullPointerException.
     * The algorithm is told only when the line really changes.
     */
    public void goTo(String s) {
        int newLine = labels.get(s);
        if (newLine != curLine) {
            curLine = newLine;
            alg.lineDone();
        }
    }

    /**
     * Line i has its baseline at (i+1)*14-2, so row 0 is at 12 and row 2 is at 40. The current
     * line gets the bold font and a rounded box from y=i*14, as wide as getWidth().
     */
    public void paintBitmap(Graphics2D g) {
        if (!showing) {
            return;
        }
        g.setColor(Color.black);
        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i];
            if (i == curLine) {
                g.setFont(FontData.inspectorBoldFont);
                g.setColor(Color.darkGray);
                g.drawRoundRect(0,i*ELEM_HEIGHT,getWidth(), ELEM_HEIGHT, 3,3);
                g.setColor(Color.black);
            } else {
                g.setFont(FontData.inspectorFont);
            }
            g.drawString(line, 0, (i + 1) * ELEM_HEIGHT - 2);
        }
    }

    private int curLine = -1;

    private HashMap<String, Integer> labels =
            new HashMap<String, Integer>();
    private String[] lines;
    private GraphAlgorithm alg;
    private boolean showing = true;

    /*
      * Control Methods
      */
    public void setShowing(boolean s) {
        showing = s;
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * Each instance has its own show flag, separate from the outer showing flag. This flag is the
     * only attribute it exposes to the inspector.
     */
    private class MyComponent implements OverlayControl {
        public MyComponent() {
            insp.add(SHOW_PSEUDOCODE);
        }

        private boolean show = true;
        private Vector<Attribute> insp = new Vector<Attribute>(1);

        public Vector<Attribute> getInspectableAttributes() {
            return insp;
        }

        public void setAttribute(StringPGPair name, StringPGPair val) {
            Inspectable.Helper.setAttribute(this, name, val);
        }

        public void setAttribute(String aname, String val) {
            Inspectable.Helper.setAttribute(this, aname, val);
        }

        /**
         * Only the SHOW_PSEUDO_CODE id is handled. It sets show, which the canvas checks before
         * painting.
         */
        public void setAttribute(Attribute a, AttributeValue val)
                throws IllegalValueException, UnsupportedAttributeException {
            // Only attribute SHOW_PSEUDO_CODE is supported; all others throw.
            switch (a.getId()) {
                case ATT.SHOW_PSEUDO_CODE:
                    show = val.getAsBoolean();
                    return;
            }
            throw new UnsupportedAttributeException(this, a, val);
        }

        /**
         * Returns show as a boxed Boolean. Every other id throws UnsupportedAttributeException
         * with a null value.
         */
        public Object getAttribute(Attribute a, CindyFormatter f)
                throws UnsupportedAttributeException {
            switch (a.getId()) {
                case ATT.SHOW_PSEUDO_CODE:
                    return show ? Boolean.TRUE : Boolean.FALSE;
            }
            throw new UnsupportedAttributeException(this, a, null);
        }

        public Inspectable[] getInspectableChildren() {
            return NO_INSPECTABLE_CHILDREN;
        }

        public void addAttributeChangeListener(AttributeChangeListener acl) {
        }

        public void removeAttributeChangeListener(AttributeChangeListener acl) {
        }

        /**
         * Both adapters are empty, so mouse input over the overlay is ignored.
         */
        private MouseListener ml = new MouseAdapter() {
        };
        private MouseMotionListener mml = new MouseMotionAdapter() {
        };
        private CCanvas comp =
                new CCanvas() {
                    public void paint(Graphics g) {
                        if (show) PseudoCode.this.paintBitmap((Graphics2D) g);
                    }

                    public Dimension getPreferredSize() {

                        // Follows the outer getWidth and getHeight, so the size is 0x0 while
                        // showing is false.
                        return new Dimension(PseudoCode.this.getWidth(), PseudoCode.this.getHeight());
                    }
                };

        public CComponent getComponent() {
            return comp;
        }

        public MouseListener getMouseListener() {
            return ml;
        }

        public MouseMotionListener getMouseMotionListener() {
            return mml;
        }

        public void cleanup() {
        }
    }

    /**
     * These objects are just there to help you during visualization of the construction algorithm,
     * so they are not saved.
     */
    public boolean dontSave() {
        return true;
    }
}
