package de.telnetec.algorithms;

import de.telnetec.geometry.IncidenceInfo;

/**
 * Superclass for algorithms that test a property of their inputs.
 */
public abstract class PropertyAlgorithm extends BaseAlgorithm {

    // set once the inputs were determined
    public boolean decided = false;

    /**
     * Set from the list's first conic by PointEqualityTest.load; null otherwise.
     */
    public IncidenceInfo reference = null;
}
