/*
 * Fixes the polygon at six vertices, each segment joining neighbours, with snapping of ratios near
 * a listed set of whole numbers, each paired with its own constant distance.
 */
package de.telnetec.algorithms;

public class PolygonMP6 extends PolygonMP {
    
    /**
     * Each test accepts a value within 0.1 of its number, with open bounds; 3 is not listed, so
     * 3.0 returns 0, while 5.95 returns 5.
     */
    public int snapIt(double ar) {
        
        int snap = 0;
        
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
     * Returns the constant for each value from 4 to 15 that snapIt can yield, and 0 otherwise.
     */
    public double snapItDist(int snap) {
        switch (snap) {
            case 4: return 1.1462158347805915;
            case 5: return 1.5146991200329452;
            case 6: return 1.762747174039086;
            case 7: return 1.9532356313060784;
            case 8: return 2.109212410130948;
            case 9: return 2.241909560298978;
            case 10: return 2.3577143827177895;
            case 11: return 2.4606366764822822;
            case 12: return 2.553373736760674;
            case 13: return 2.6378349247556625;
            case 14: return 2.7154258719497992;
            case 15: return 2.7872140112463795;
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
        return 6;
    }
    public int getM() {
        return 1;
    }

}
