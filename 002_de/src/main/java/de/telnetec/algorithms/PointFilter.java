/*
 * Hands out one shared filter that keeps only elements passing the inherited test that are also
 * instances of PGPoint.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.VPEFilter;

public class PointFilter extends TmpElementFilter {

    static VPEFilter instance = new PointFilter();

    public static VPEFilter getInstance() {
        return instance;
    }

    @Override
    public boolean ideaFilter(PGElement idea) {
        return super.ideaFilter(idea) && idea instanceof PGPoint;
    }

}
