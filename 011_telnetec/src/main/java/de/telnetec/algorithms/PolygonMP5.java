/*
 * Fixes five vertices with step one: four vertex points and five edges, each joining a vertex to
 * the next, with edge 4 running back to vertex 0. The polygon is reported closed, and setSideCount
 * and setStep do not change it.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP5 extends PolygonMP {
    /**
     * Covers every integer from 3 to 15 with a ±0.1 window, so 7.08 gives 7 while 7.5 gives 0. The
     * windows are disjoint, so at most one check sets res.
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
        if (a > 9.9 && a < 10.1) res = 10;
        if (a > 10.9 && a < 11.1) res = 11;
        if (a > 11.9 && a < 12.1) res = 12;
        if (a > 12.9 && a < 13.1) res = 13;
        if (a > 13.9 && a < 14.1) res = 14;
        if (a > 14.9 && a < 15.1) res = 15;
        return res;
    }

    /**
     * Constants for s from 3 to 15, the same range sidesForAngle reports; any other s returns 0.
     */
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 3: return 0.6523581397843685;
        case 4: return 0.8424820814620080;
        case 5: return 1.2537393258123575;
        case 6: return 1.5146991200329456;
        case 7: return 1.7111857920596594;
        case 8: return 1.8705271114175040;
        case 9: return 2.005329412773356;
        case 10: return 2.1225501238100652;
        case 11: return 2.2264753041775400;
        case 12: return 2.3199510401174190;
        case 13: return 2.4049732573368840;
        case 14: return 2.4830010123998510;
        case 15: return 2.5551362899817490;
        default: return 0;
        }
    }
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 5;
    }

    @Override
    public int getStep() {
        return 1;
    }
}
