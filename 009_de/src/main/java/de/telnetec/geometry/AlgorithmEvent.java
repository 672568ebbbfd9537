package de.telnetec.geometry;

import de.telnetec.algorithms.BooleanResultAlgorithm;

import java.util.EventObject;

/**
 * Event carrying a Boolean result Algorithm
 */
public class AlgorithmEvent extends EventObject {
    
    private BooleanResultAlgorithm algorithm;
    
    /**
     * Creates a new algorithm event for a source and a BooleanResultAlgorithm
     * @param source Generic source object
     * @param algorithm to construct event from
     */
    public AlgorithmEvent(Object source, BooleanResultAlgorithm algorithm) {
        // EventObject rejects a null source with IllegalArgumentException. A null algorithm is
        // accepted here but makes toString throw.
        super(source);
        this.algorithm = algorithm;
    }
    
    /**
     * Get the BooleanResultAlgorithm used by this algorithm event
     * @return algorithm used by this algorithm event
     */
    public BooleanResultAlgorithm getAlgorithm() {
        return algorithm;
    }
    
    /**
     * Get a string representation of this algorithm event
     * @return String representation of this algorithm event
     */
    public String toString() {
        // Requires a non-null algorithm.
        return "PE: "+algorithm.toString();
    }
}
