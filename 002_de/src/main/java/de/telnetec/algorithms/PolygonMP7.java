/*
 * Fixes the polygon at seven vertices, each segment joining neighbours, with snapping of ratios
 * near any whole number from 3 to 15, each paired with its own constant distance.
 */
package de.telnetec.algorithms;

public class PolygonMP7 extends PolygonMP {
    
    /**
     * Each test accepts a value within 0.1 of its number, with open bounds and no overlap; for
     * example, 12.91 returns 13 and 12.5 returns 0.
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
            case 3: return 0.620671737556387;
            case 4: return 1.360051849739566;
            case 5: return 1.7111857920596534;
            case 6: return 1.9532356313060706;
            case 7: return 2.140809723117884;
            case 8: return 2.295115513179014;
            case 9: return 2.4267537602006235;
            case 10: return 2.5418405522576597;
            case 11: return 2.6442514109685233;
            case 12: return 2.7366102597842934;
            case 13: return 2.8207833336754216;
            case 14: return 2.898149445355182;
            case 15: return 2.9697585824862713;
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
        return 7;
    }
    public int getM() {
        return 1;
    }

}
