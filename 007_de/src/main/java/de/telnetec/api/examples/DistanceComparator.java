package de.telnetec.api.examples;

import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Vertex;

import java.util.Comparator;

final class DistanceComparator implements Comparator
{
    /**
     * Compares two vertices by their distance, farthest first.
     *
     * @param   v1      the first object to be tested.
     * @param   v2      the second object to be tested.
     * @return  a negative integer, zero, or a positive integer as the
     *          first vertex is farther than, as far as, or nearer than
     *          the second.
     */
    public int compare(Object v1, Object v2)
    {
        // Both arguments must be Vertex, or the cast throws ClassCastException. Swapping them
        // makes 5.0 sort before 2.0, because Double.compare(2.0, 5.0) is negative.
        Vertex a = (Vertex) v1;
        Vertex b = (Vertex) v2;

        /* swap order */
        return Double.compare(DistanceGA.getDistance(b),
                              DistanceGA.getDistance(a));
    }
}
