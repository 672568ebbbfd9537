/*
 * A port that maps nothing: both world conversions leave their output arguments untouched, and
 * worldToScreen always returns false.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Point;

public final class EmptyPort extends AbstractPort2 {
    public EmptyPort() {
    }

    public final void screenToWorld(double xx, double yy, Vec dest) {
    }

    public final void pointToWorld(Point p, Vec p1) {
    }

    public final boolean worldToScreen(Vec x, Point2D2 p) {
        return false;
    }
}
