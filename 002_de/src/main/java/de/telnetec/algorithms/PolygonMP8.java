/*
 * Fixes the polygon at eight vertices, each segment joining neighbours, with snapping of ratios
 * near any whole number from 3 to 15, each paired with its own constant distance.
 */
package de.telnetec.algorithms;

public class PolygonMP8 extends PolygonMP {
    
    /**
     * Each test accepts a value within 0.1 of its number, with open bounds and no overlap; for
     * example, 8.05 returns 8 and 16.0 returns 0.
     */
    public int snapIt(double ar) {
        
        int snap = 0;
        
        if (ar > 2.9 && ar < 3.1) { snap = 3; }
    
        if (ar > 3.9 && ar < 4.1) { snap = 4; }
    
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
     * Returns the constant for each value from 3 to 15 that snapIt can yield, and 0 otherwise.
     */
    public double snapItDist(int snap) {
        switch (snap) {
            case 3: return 0.8607063041637805;
            case 4: return 1.528570919481002;
            case 5: return 1.870527111417504;
            case 6: return 2.109212410130948;
            case 7: return 2.295115513179014;
            case 8: return 2.4484524476780707;
            case 9: return 2.573800415440292;
            case 10: return 2.6941385533897635;
            case 11: return 2.7962487309469974;
            case 12: return 2.888384745947185;
            case 13: return 2.966728090297286;
            case 14: return 3.0496210643538917;
            case 15: return 3.1154962895750042;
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
        return 8;
    }
    public int getM() {
        return 1;
    }

}
