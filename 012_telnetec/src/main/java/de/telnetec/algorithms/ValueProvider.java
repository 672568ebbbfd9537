/*
 * Named, typed source with a label and description that accepts Complex values.
 */
package de.telnetec.algorithms;

import core.ValueType;

import de.telnetec.math.Complex;

public interface ValueProvider {
    String getName();
    void setValue(Complex value);
    ValueType getType();
    String getDescription();
    String getLabel();
}
