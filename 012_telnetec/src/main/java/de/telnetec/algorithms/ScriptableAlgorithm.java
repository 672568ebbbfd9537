package de.telnetec.algorithms;

import de.telnetec.geometry.DescriptionContext;

/**
 * An algorithm that can describe itself and report definitions it needs first.
 */
public interface ScriptableAlgorithm extends Algorithm
{
    /**
     * Describe this algorithm in the given context.
     */
    public void writeTo(DescriptionContext sc);
    
    /**
     * Returns a definition of the objects this algorithm needs,
     * or null if no objects have to be defined.
     */
    public String needsDefinition();
    
    /**
     * Sets the label.
     */
    public void setLabel(String label);
    
    /**
     * Sets the mode.
     */
    public void setMode(int mode);
}
