/*
 * Wraps one geometry element together with the dispatcher that owns it. It exposes the element's
 * appearance, label, user attributes and position to graph code. Appearance changes are made on
 * the element's style and followed by refreshLabel, and the setters also call updateResult. flash
 * and setXY also request a repaint from the shared repainter. Equality and hashing use the
 * element's string form, so two wrappers of the same element compare equal.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Style;

import java.awt.Color;
import java.awt.Point;
import java.util.Iterator;

public class CindyObject {

    private PGElement element;
    private Dispatcher dispatcher;

    /**
     * The last color index other than -1 that setColor saw. resetColorToIndexed restores it, and
     * it stays 0 until setColor has seen one.
     */
    private int savedColorIndex;

    public CindyObject (Dispatcher dispatcher, PGElement element) {
        // A dispatcher is required; the element is not checked.
        if (dispatcher == null)
            throw new NullPointerException("I need a dispatcher!");
        this.dispatcher = dispatcher;
        this.element = element;
    }

    /**
     * Blinks the element times times over about interval milliseconds. Each round shows color fg
     * with the radius one larger, and the point size doubled for points. It then waits, restores
     * the old color, color index, size and radius, and waits again. Each wait is interval / 2 /
     * times, so interval 600 and times 3 give six waits of 100 ms. With times 0 the loop is
     * skipped and only the final restore and repaint run. Interrupted sleeps are ignored.
     */
    public void flash(Color fg, long interval, int times) {
        Style st = element.appearance;
        int colorIndex = st.getColorIndex();
        Color oldFg = st.getColor();
        int size = st.getSize();
        int radius = st.getRadius();
        for (int i = 0; i < times; i++) {
            st.setColor(fg);
            if (element instanceof PointElement)
                st.setSize(size * 2);
            st.setRadius(radius+1);

            element.algorithm.refreshLabel();
            Dispatcher.repainter.repaint(dispatcher);
            try {
                Thread.sleep(interval / 2 / (long)times);
            } catch (InterruptedException e) { };

            element.algorithm.refreshLabel();
            st.setColor(oldFg);
            st.setColorIndex(colorIndex);
            if (element instanceof PointElement)
                st.setSize(size);
            st.setRadius(radius);
            Dispatcher.repainter.repaint(dispatcher);
            try {
                Thread.sleep(interval / 2  / (long)times);
            } catch (InterruptedException e) { };
        }
        st.setColorIndex(colorIndex);
        st.setSize(size);
        Dispatcher.repainter.repaint(dispatcher);
    }

    public Color getColor() {
        return element.appearance.getColor();
    }

    public void setColor(Color color) {
        // Remembers the current color index before the direct color replaces it, unless that index
        // is -1.
        int colorIndex = element.appearance.getColorIndex();
        if (colorIndex != -1) {
            System.out.println("color = "+colorIndex);
            savedColorIndex = colorIndex;
        }
        element.appearance.setColor(color);
        element.algorithm.refreshLabel();
        element.algorithm.updateResult();
    }

    public void resetColorToIndexed() {
        System.out.println("oldIndexColor = "+savedColorIndex);
        element.appearance.setColorIndex(savedColorIndex);
        element.algorithm.refreshLabel();
        element.algorithm.updateResult();
    }

    public void setLineSize(int s) {
        // Line size is stored as the style's radius, which getLineSize reads back.
        element.appearance.setRadius(s);
        element.algorithm.refreshLabel();
        element.algorithm.refreshLabel();
        element.algorithm.updateResult();
    }

    public void setPointSize(int s) {
        element.appearance.setSize(s);
        element.algorithm.refreshLabel();
        element.algorithm.refreshLabel();
        element.algorithm.updateResult();
    }

    public int getLineSize() {
        return element.appearance.getRadius();
    }

    public Point getPointPosition() {
        // Elements that are not points report (0, 0).
        if (!(element instanceof PointElement)) {
            return new Point(0, 0);
        }
        PointElement p = (PointElement)element;
        return p.position.toPoint();
    }

    public void setAttributeLabel(String text) {
        element.setCustomLabel(text);
    }

    /**
     * Equality is by the elements' toString rather than by identity. hashCode hashes the same
     * string, so the two stay consistent.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CindyObject))
            return false;
        CindyObject co = (CindyObject)o;
        String s1 = element.toString();
        String s2 = co.element.toString();
        return s1.equals(s2);
    }

    public int hashCode() {
        return element.toString().hashCode();
    }

    public boolean isPoint() {
        return element instanceof PointElement;
    }

    public String getLabel() {
        return element.getDisplayName();
    }

    public boolean getPinning() {
        // Pinning is stored in the style's dirty flag.
        return element.appearance.isDirty();
    }

    public void setPinning(boolean b) {
        element.appearance.setDirty(b);
    }

	public void setUserAttribute(String key, String value) {
		element.setUserAttribute(key, value);
	}

	public String getUserAttribute(String key) {
		return element.getUserAttribute(key);
	}

    PGElement getElement() {
        return element;
    }

    public String toString() {
        // Lists the element, its algorithm and each user attribute as key -> value.
        StringBuffer sb = new StringBuffer();
        sb.append("CindyObject [").append(element.toString()).append(",");
        sb.append(element.algorithm.toString());
        for (Iterator i = element.getUserAttributeKeys(); i.hasNext(); ) {
            String key = (String)i.next();
            sb.append(",").append(key).append(" -> ").append(getUserAttribute(key));
        }
        sb.append("]");
        return sb.toString();
    }

    public void setXY(double x, double y) {
        // The y value is negated and a homogeneous 1.0 is added before the kernel moves the point,
        // so setXY(2, 3) moves it to (2, -3, 1).
        dispatcher.kernel.movePoint(element,
                new Vec(x, -y, 1.0));
        Dispatcher.repainter.repaint(dispatcher);
    }

    public double getX() {
        // Reads the value through the element's "x" attribute. Index 0 yields NaN. Otherwise the
        // formatted text is parsed, and Double.parseDouble throws NumberFormatException if that
        // text is not a number.
        int attribute = element.getAttributeIndex("x");
        if (attribute == 0) {
            return Double.NaN;
        }
        else {
            String attrValue = element.formatValue(attribute);
            return Double.parseDouble(attrValue);
        }
    }

    public void setX(double x) {
        // Keeps the current y by reading it first. A NaN from getY is passed on unchanged.
        setXY(x, getY());
    }

    public void setY(double y) {
        setXY(getX(), y);
    }

    public double getY() {
        int attribute = element.getAttributeIndex("y");
        if (attribute == 0) {
            return Double.NaN;
        }
        else {
            String attrValue = element.formatValue(attribute);
            return Double.parseDouble(attrValue);
        }
    }

}
