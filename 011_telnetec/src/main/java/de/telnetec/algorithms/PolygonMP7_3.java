/*
 * Fixes seven vertices, each edge joining vertex i to vertex (i+3) mod 7.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public class PolygonMP7_3 extends PolygonMP {
    @Override
    public int getSideCount() {
        return 7;
    }

    @Override
    public int getStep() {
        return 3;
    }
}
