/*
 * Fixes seven vertices with edges from vertex i to (i+2) mod 7, reported closed. Only a value near
 * 7 maps to a side count, and only s = 7 has an angle constant; all others yield 0.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP7_2 extends PolygonMP {
    @Override
    public int sidesForAngle(double a) {
        int res = 0;
        if (a > 6.9 && a < 7.1) res = 7;
        return res;
    }
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 7: return 1.0905496635070873;
        default: return 0;
        }
    }
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 7;
    }
    @Override
    public int getStep() {
        return 2;
    }
}
