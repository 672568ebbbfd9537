/*
 * Fixes eight vertices whose edges join vertex i to (i+2) mod 8, so edge 6 meets vertex 0 and edge
 * 7 meets vertex 1. Only a value near 8, and only s = 8, give nonzero results.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP8_2 extends PolygonMP {
    @Override
    public int sidesForAngle(double a) {
        int res = 0;
        if (a > 7.9 && a < 8.1) res = 8;
        return res;
    }
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 8: return 1.5285709194810018;
        default: return 0;
        }
    }
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 8;
    }
    @Override
    public int getStep() {
        return 2;
    }
}
