package de.telnetec.algorithms;

/**
 * Pentagon-style polygon with 9 as its side count, and the only step is 1, so each side joins
 * neighbouring vertices.
 */
public class PolygonMP9 extends PolygonMP {

    // function to map the distance to the regular nPolygon to the
    // n value.
    // arg: distance
    // return: corresponding n
    // helper method to convert distance of 9Polygon to side number
    public int snapIt(double ar) {
        // 0 means no snap. Only values strictly within 0.1 of an integer from 3 to 9 snap, e.g.
        // 4.05 gives 4, while 4.1 or 10 give 0.
        int snap = 0;
        if (ar > 2.9 && ar < 3.1)
            snap = 3;
        if (ar > 3.9 && ar < 4.1)
            snap = 4;
        if (ar > 4.9 && ar < 5.1)
            snap = 5;
        if (ar > 5.9 && ar < 6.1)
            snap = 6;
        if (ar > 6.9 && ar < 7.1)
            snap = 7;
        if (ar > 7.9 && ar < 8.1)
            snap = 8;
        if (ar > 8.9 && ar < 9.1)
            snap = 9;
        return snap;
    }

    // helper method to convert side number to distance of 9Polygon
    public double snapItDist(int snap) {
        switch (snap) {
            case 3:
                return 1.035886138342373;
            case 4:
                return 1.66893379511936;
            case 5:
                return 2.005329412773356;
            case 6:
                return 2.2419095602989745;
            case 7:
                return 2.4267537602006235;
            case 8:
                return 2.573800415440292;
            case 9:
                return 2.710097037593742;
        }
        // Any side number outside 3 to 9 yields distance 0.
        return 0;
    }

    public boolean providesSnap() {
        return true;
    }

    public int getN() {
        return 9;
    }

    public int getM() {
        return 1;
    }
}
