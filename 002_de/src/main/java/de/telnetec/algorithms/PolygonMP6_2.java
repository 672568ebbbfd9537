/*
 * Six vertices joined to every second vertex, giving two triangles: 0-2-4 and 1-3-5.
 */
package de.telnetec.algorithms;

public class PolygonMP6_2 extends PolygonMP {

    public int getN() {
        return 6;
    }
    public int getM() {
        return 2;
    }

}
