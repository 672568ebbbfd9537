/*
 * Fixes six vertices with step one: five output points beside the input point, six edges, reported
 * closed. It ignores setSideCount and setStep.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP6 extends PolygonMP {
    /**
     * Returns the integer from 4 to 15 whose ±0.1 window contains a. 3 has no window here, so 3.0
     * gives 0 like any other unmatched value.
     */
    @Override
    public int sidesForAngle(double a) {
        int res = 0;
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
    
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 4: return 1.1462158347805915;
        case 5: return 1.5146991200329452;
        case 6: return 1.7627471740390860;
        case 7: return 1.9532356313060784;
        case 8: return 2.1092124101309480;
        case 9: return 2.2419095602989780;
        case 10: return 2.3577143827177895;
        case 11: return 2.4606366764822822;
        case 12: return 2.5533737367606740;
        case 13: return 2.6378349247556625;
        case 14: return 2.7154258719497992;
        case 15: return 2.7872140112463795;
        default: return 0;
        }
    }

    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public int getSideCount() {
        return 6;
    }
    @Override
    public int getStep() {
        return 1;
    }
}
