package de.telnetec.algorithms;

/**
 * Marker interface for construction algorithms.
 */
public interface ConstructionAlgorithm extends ComputedAlgorithm {

}
