/*
 * Fixes seven vertices with step one: six output points beside the input point, seven edges and an
 * outputs array of 13, reported closed. The setters do not alter it.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP7 extends PolygonMP {
    /**
     * Any a strictly within 0.1 of an integer from 3 to 15 returns that integer, e.g. 12.93 gives
     * 13; anything else gives 0.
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
    
    @Override
    public double angleOfSides(int s) {
        switch (s) {
        case 3: return 0.6206717375563870;
        case 4: return 1.3600518497395660;
        case 5: return 1.7111857920596534;
        case 6: return 1.9532356313060706;
        case 7: return 2.1408097231178840;
        case 8: return 2.2951155131790140;
        case 9: return 2.4267537602006235;
        case 10: return 2.5418405522576597;
        case 11: return 2.6442514109685233;
        case 12: return 2.7366102597842934;
        case 13: return 2.8207833336754216;
        case 14: return 2.8981494453551820;
        case 15: return 2.9697585824862713;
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
        return 1;
    }
}
