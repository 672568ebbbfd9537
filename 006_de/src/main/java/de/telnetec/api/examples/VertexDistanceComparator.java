package de.telnetec.api.examples;

import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Vertex;

import java.util.Comparator;

/**
 * Comparator class for sorting vertices according to their distance attributes.
 */
final class VertexDistanceComparator implements Comparator {
    @Override
    public final int compare(Object s, Object d) {
        Vertex v1 = (Vertex) s;
        Vertex v2 = (Vertex) d;

        // The arguments are swapped, so the order is descending by distance. A vertex at 5 sorts
        // before one at 2.
        return Double.compare(DistanceGA.getDistance(v2), DistanceGA
                .getDistance(v1));
    }
}
