/*
 * Eight vertices with each segment skipping two vertices, forming an eight-pointed star.
 */
package de.telnetec.algorithms;

public class PolygonMP8_3 extends PolygonMP {

    public int getN() {
        return 8;
    }
    public int getM() {
        return 3;
    }

}
