/*
 * Seven vertices with each segment skipping two vertices, forming a seven-pointed star.
 */
package de.telnetec.algorithms;

public class PolygonMP7_3 extends PolygonMP {

    public int getN() {
        return 7;
    }
    public int getM() {
        return 3;
    }

}
