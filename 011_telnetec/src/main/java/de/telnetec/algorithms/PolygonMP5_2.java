/*
 * Fixes five vertices, each edge joining vertex i to vertex (i+2) mod 5.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP5_2 extends PolygonMP {
    @Override
    public int getSideCount() {
        return 5;
    }

    @Override
    public int getStep() {
        return 2;
    }
}
