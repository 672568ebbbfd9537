/*
 * Eight vertices joined to every second vertex, giving two squares: 0-2-4-6 and 1-3-5-7.
 */
package de.telnetec.algorithms;

public class PolygonMP8_2 extends PolygonMP {
    
    /**
     * Only a ratio strictly between 7.9 and 8.1 gives 8; any other value gives 0.
     */
    public int snapIt(double ar) {
        
        int snap = 0;
        
        if (ar > 7.9 && ar < 8.1) { snap = 8; }
    
        return snap;
    }

    
    /**
     * A single constant for snap value 8; any other value returns 0.
     */
    public double snapItDist(int snap) {
        switch (snap) {
            case 8: return 1.5285709194810018;
        }
        return 0;
    }
    

    public boolean providesSnap() {
        return true;
    }
    
    public int getN() {
        return 8;
    }
    public int getM() {
        return 2;
    }

}
