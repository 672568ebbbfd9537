package de.telnetec.algorithms;

import de.telnetec.ports.VPEFilter;

/** Algorithm, that allows being added more than once to the geometry at a
 * time and adding the first part again and again.
 */
public interface MultiAddable
    extends Definable{
    /**
     * Values for type(): Mid returns TWO_POINT and Orthogonal returns LINE_POINT, matching the
     * inputs they take.
     */
    public final static int TWO_POINT = 0;
    public final static int LINE_POINT = 1;
    public final static int ONE_POINT = 2;
    public final static int NO_POINT = 3;

    /** Returns the type of the algorithm, that is, which of MultiAddable.XX_YY
     * it is. */
    int type();
    /** Returns the filter for hot elements */
    VPEFilter getFilterForHotElements();
}
