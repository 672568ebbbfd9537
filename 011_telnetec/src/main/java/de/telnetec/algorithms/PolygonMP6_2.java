/*
 * Fixes six vertices, each edge joining vertex i to vertex (i+2) mod 6.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP6_2 extends PolygonMP {
    @Override
    public int getSideCount() {
        return 6;
    }

    @Override
    public int getStep() {
        return 2;
    }
}
