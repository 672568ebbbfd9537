/*
 * Wraps a PointElement so outside code can read its position, its display string and its y
 * coordinate.
 */
package de.telnetec.api;

import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

public class ControlPoint {
    PointElement element;

    public ControlPoint(PointElement element) {
        this.element = element;
    }

    public Vec getPosition() {
        return element.position;
    }

    public String toString() {
        return "CPoint["+ element.getDisplayName() +";"+ element.position +"]";
    }

    /**
     * Returns NaN for an undefined position; otherwise the position is evaluated before y is read.
     */
    public double getY() {
        if (element.position.isUndefined())
            return Double.NaN;
        else {
            element.position.evaluate();
            return element.position.y;
        }
    }
}
