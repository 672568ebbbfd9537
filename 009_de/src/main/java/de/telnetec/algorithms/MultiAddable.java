package de.telnetec.algorithms;

import de.telnetec.ports.PortPolicy;

/**
 * A definable algorithm with a variant number and a port specification.
 */
public interface MultiAddable extends de.telnetec.algorithms.Definable
{
    /**
     * Returns the variant number of this algorithm.
     */
    public int getVariant();

    /**
     * Returns the port specification of this algorithm.
     */
    public PortPolicy getPortSpec();
}
