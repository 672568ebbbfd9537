/*
 * Hands out one shared filter that keeps only elements passing the inherited test and reporting
 * isPointOrCurve as true.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.VPEFilter;

public class PointAndIntersectionFilter extends TmpElementFilter {

    static VPEFilter instance = new PointAndIntersectionFilter();
    public static VPEFilter getInstance() {
        return instance;
    }

    public boolean ideaFilter(PGElement idea) {
        return super.ideaFilter(idea) && idea.isPointOrCurve();
    };


}
