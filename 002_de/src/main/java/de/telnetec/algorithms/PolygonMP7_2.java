/*
 * Seven vertices with each segment skipping one vertex, snapping only ratios near 7.
 */
package de.telnetec.algorithms;

public class PolygonMP7_2 extends PolygonMP {
    
    /**
     * Only a ratio strictly between 6.9 and 7.1 gives 7; any other value, such as 8.0, gives 0.
     */
    public int snapIt(double ar) {
        
        int snap = 0;
        
        if (ar > 6.9 && ar < 7.1) { snap = 7; }
    
        return snap;
    }

    
    /**
     * A single constant for snap value 7; any other value returns 0.
     */
    public double snapItDist(int snap) {
        switch (snap) {
            case 7: return 1.0905496635070873;
        }
        return 0;
    }
    

    public boolean providesSnap() {
        return true;
    }
    
    public int getN() {
        return 7;
    }
    public int getM() {
        return 2;
    }

}
