/*
 * Fixes eight vertices, each edge joining vertex i to vertex (i+3) mod 8.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP8_3 extends PolygonMP {
    @Override
    public int getSideCount() {
        return 8;
    }

    @Override
    public int getStep() {
        return 3;
    }
}
