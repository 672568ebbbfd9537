package de.telnetec.geometry.formula;

/**
 * the range of the axis
 */
class AxisRange {
    /**
     * The owning drawcurves command. updateRange rewrites min and max for each curve.
     */
    final DrawCurves owner;
    /**
     * the min
     */
    double min;
    /**
     * the max
     */
    double max;

    AxisRange(DrawCurves owner) {
        this.owner = owner;
    }
}
