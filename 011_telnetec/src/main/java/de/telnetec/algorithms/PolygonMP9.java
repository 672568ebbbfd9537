/*
 * Fixes nine vertices with step one, giving eight output points and nine edges, reported closed.
 * setSideCount and setStep have no effect.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP9 extends PolygonMP {
    /**
     * Only 3 to 9 have windows here, so a value near 10 or above returns 0.
     */
    @Override
    public int sidesForAngle(double a) {
        int res = 0;
        if (a > 2.9 && a < 3.1) res = 3;
        if (a > 3.9 && a < 4.1) res = 4;
        if (a > 4.9 && a < 5.1) res = 5;
        if (a > 5.9 && a < 6.1) res = 6;
        if (a > 6.9 && a < 7.1) res = 7;
        if (a > 7.9 && a < 8.1) res = 8;
        if (a > 8.9 && a < 9.1) res = 9;
        return res;
    }
    
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 3: return 1.0358861383423730;
        case 4: return 1.6689337951193600;
        case 5: return 2.0053294127733560;
        case 6: return 2.2419095602989745;
        case 7: return 2.4267537602006235;
        case 8: return 2.5738004154402920;
        case 9: return 2.7100970375937420;
        default: return 0;
        }
    }
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 9;
    }

    @Override
    public int getStep() {
        return 1;
    }
}
