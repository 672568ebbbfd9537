/*
 * Fixes the polygon at four vertices, each segment joining neighbours, with snapping of ratios
 * near a listed set of whole numbers, each paired with its own constant distance.
 */
package de.telnetec.algorithms;

public class PolygonMP4 extends PolygonMP {
    
    /**
     * Each test accepts a value within 0.1 of its number, with open bounds; 4 is not listed, so
     * 4.0 returns 0, while 2.95 returns 3 and 15.2 returns 0.
     */
    public int snapIt(double ar) {
        
        int snap = 0;
        
        if (ar > 2.9 && ar < 3.1) { snap = 3; }
    
        if (ar > 4.9 && ar < 5.1) { snap = 5; }
    
        if (ar > 5.9 && ar < 6.1) { snap = 6; }
    
        if (ar > 6.9 && ar < 7.1) { snap = 7; }
    
        if (ar > 7.9 && ar < 8.1) { snap = 8; }
    
        if (ar > 8.9 && ar < 9.1) { snap = 9; }
    
        if (ar > 9.9 && ar < 10.1) { snap = 10; }
    
        if (ar > 10.9 && ar < 11.1) { snap = 11; }
    
        if (ar > 11.9 && ar < 12.1) { snap = 12; }
    
        if (ar > 12.9 && ar < 13.1) { snap = 13; }
    
        if (ar > 13.9 && ar < 14.1) { snap = 14; }
    
        if (ar > 14.9 && ar < 15.1) { snap = 15; }
    
        return snap;
    }

    
    /**
     * Returns the constant for each value snapIt can yield, and 0 for anything else.
     */
    public double snapItDist(int snap) {
        switch (snap) {
            case 3: return 0.9553166181245097;
            case 5: return 0.8424820814620084;
            case 6: return 1.1462158347805893;
            case 7: return 1.36005184973957;
            case 8: return 1.528570919481002;
            case 9: return 1.66893379511936;
            case 10: return 1.7898204100717234;
            case 11: return 1.8963075391511808;
            case 12: return 1.9916523910494306;
            case 13: return 2.0780842706552805;
            case 14: return 2.157203706254229;
            case 15: return 2.2302029424582743;
        }
        return 0;
    }
    

    public boolean providesSnap() {
        return true;
    }
    
    /**
     * These overrides replace the n and m fields, so setN and setM have no effect.
     */
    public int getN() {
        return 4;
    }
    public int getM() {
        return 1;
    }

}
