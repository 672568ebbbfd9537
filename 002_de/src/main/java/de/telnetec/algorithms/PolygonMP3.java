/*
 * Fixes the polygon at three vertices, each segment joining neighbours, and adds snapping: a ratio
 * within 0.1 of a listed whole number maps to that number, and each such number has its own
 * constant distance.
 */
package de.telnetec.algorithms;

public class PolygonMP3 extends PolygonMP {
    
    /**
     * The ranges do not overlap, so at most one test matches; 3 and 6 are not listed, so 6.0
     * returns 0 while 4.05 returns 4. Bounds are open, so 3.9 itself gives 0.
     */
    public int snapIt(double ar) {
        
        int snap = 0;
        
        if (ar > 3.9 && ar < 4.1) { snap = 4; }
    
        if (ar > 4.9 && ar < 5.1) { snap = 5; }
    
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
     * Returns a fixed constant for each value snapIt can yield, and 0 for anything else, including
     * 0.
     */
    public double snapItDist(int snap) {
        switch (snap) {
            case 4: return 0.9553166181245095;
            case 5: return 0.6523581397843675;
            case 7: return 0.6206717375563855;
            case 8: return 0.8607063041637805;
            case 9: return 1.035886138342373;
            case 10: return 1.1773320270779075;
            case 11: return 1.2972637738509862;
            case 12: return 1.4019943234053274;
            case 13: return 1.4952878076673366;
            case 14: return 1.5796004067035159;
            case 15: return 1.6566381754031856;
        }
        return 0;
    }
    

    public boolean providesSnap() {
        return true;
    }
    
    /**
     * These overrides replace the n and m fields, so setN and setM have no effect here.
     */
    public int getN() {
        return 3;
    }
    public int getM() {
        return 1;
    }

}
