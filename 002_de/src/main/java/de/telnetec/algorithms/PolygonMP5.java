/*
 * Fixes the polygon at five vertices, each segment joining neighbours, with snapping of ratios
 * near any whole number from 3 to 15, each paired with its own constant distance.
 */
package de.telnetec.algorithms;

public class PolygonMP5 extends PolygonMP {
    
    /**
     * Each test accepts a value within 0.1 of its number, with open bounds, and the ranges do not
     * overlap; for example, 7.08 returns 7 and 7.5 or 2.0 returns 0.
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
            case 3: return 0.6523581397843685;
            case 4: return 0.842482081462008;
            case 5: return 1.2537393258123575;
            case 6: return 1.5146991200329456;
            case 7: return 1.7111857920596594;
            case 8: return 1.870527111417504;
            case 9: return 2.005329412773356;
            case 10: return 2.1225501238100652;
            case 11: return 2.22647530417754;
            case 12: return 2.319951040117419;
            case 13: return 2.404973257336884;
            case 14: return 2.483001012399851;
            case 15: return 2.555136289981749;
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
        return 5;
    }
    public int getM() {
        return 1;
    }

}
