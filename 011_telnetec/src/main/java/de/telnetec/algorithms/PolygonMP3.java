/*
 * Fixes three vertices with step one, so createElements makes two vertex points and the edges 0-1,
 * 1-2 and 2-0, and the polygon is reported closed. The getter overrides ignore setSideCount and
 * setStep.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP3 extends PolygonMP {
    /**
     * Returns the listed count whose ±0.1 window holds a; the windows are disjoint, and 3, 6 and
     * any value outside all windows give 0.
     */
    @Override
    public int sidesForAngle(double a) {
        int res = 0;
        if (a > 3.9 && a < 4.1) res = 4;
        if (a > 4.9 && a < 5.1) res = 5;
        if (a > 6.9 && a < 7.1) res = 7;
        if (a > 7.9 && a < 8.1) res = 8;
        if (a > 8.9 && a < 9.1) res = 9;
        if (a > 9.9 && a < 10.1) res = 10;
        if (a > 10.9 && a < 11.1) res = 11;
        if (a > 11.9 && a < 12.1) res = 12;
        if (a > 12.9 && a < 13.1) res = 13;
        if (a > 13.9 && a < 14.1) res = 14;
        if (a > 14.9 && a < 15.1) res = 15;
        return res;
    }
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 4: return 0.9553166181245095;
        case 5: return 0.6523581397843675;
        case 7: return 0.6206717375563855;
        case 8: return 0.8607063041637805;
        case 9: return 1.0358861383423730;
        case 10: return 1.1773320270779075;
        case 11: return 1.2972637738509862;
        case 12: return 1.4019943234053274;
        case 13: return 1.4952878076673366;
        case 14: return 1.5796004067035159;
        case 15: return 1.6566381754031856;
        default: return 0;
        }
    }
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 3;
    }
    
    @Override
    public int getStep() {
        return 1;
    }
}
