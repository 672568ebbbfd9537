/*
 * Fixes four vertices with step one: three vertex points and the edges 0-1, 1-2, 2-3 and 3-0,
 * reported closed. setSideCount and setStep have no effect here.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP4 extends PolygonMP {
    /**
     * Maps a to the integer whose ±0.1 window contains it, e.g. 5.05 gives 5. 4 has no window, so
     * a value near 4, like any unmatched value, gives 0.
     */
    @Override
    public int sidesForAngle(double a) {
        int res = 0;
        if (a > 2.9 && a < 3.1) res = 3;
        if (a > 4.9 && a < 5.1) res = 5;
        if (a > 5.9 && a < 6.1) res = 6;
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
        case 3: return 0.9553166181245097;
        case 5: return 0.8424820814620084;
        case 6: return 1.1462158347805893;
        case 7: return 1.36005184973957;
        case 8: return 1.5285709194810020;
        case 9: return 1.66893379511936;
        case 10: return 1.7898204100717234;
        case 11: return 1.8963075391511808;
        case 12: return 1.9916523910494306;
        case 13: return 2.0780842706552805;
        case 14: return 2.1572037062542290;
        case 15: return 2.2302029424582743;
        default: return 0;
        }
    }
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 4;
    }
    @Override
    public int getStep() {
        return 1;
    }
}
