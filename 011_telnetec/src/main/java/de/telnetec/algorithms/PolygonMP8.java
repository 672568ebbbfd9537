/*
 * Fixes eight vertices with step one: seven output points and eight edges, fifteen outputs in all,
 * reported closed. setSideCount and setStep do not apply.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP8 extends PolygonMP {
    /**
     * Values strictly between k-0.1 and k+0.1, for k from 3 to 15, return k. Boundaries such as
     * exactly 8.1 fall outside and give 0.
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
        case 3: return 0.8607063041637805;
        case 4: return 1.5285709194810020;
        case 5: return 1.8705271114175040;
        case 6: return 2.1092124101309480;
        case 7: return 2.2951155131790140;
        case 8: return 2.4484524476780707;
        case 9: return 2.5738004154402920;
        case 10: return 2.6941385533897635;
        case 11: return 2.7962487309469974;
        case 12: return 2.8883847459471850;
        case 13: return 2.9667280902972860;
        case 14: return 3.0496210643538917;
        case 15: return 3.1154962895750042;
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
        return 1;
    }
}
