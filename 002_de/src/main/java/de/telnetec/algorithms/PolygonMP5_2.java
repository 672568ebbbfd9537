/*
 * Five vertices with each segment skipping one vertex, forming a five-pointed star.
 */
package de.telnetec.algorithms;

public class PolygonMP5_2 extends PolygonMP {

    public int getN() {
        return 5;
    }
    public int getM() {
        return 2;
    }

}
