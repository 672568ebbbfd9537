/*
 * Abstract base shared by element algorithms; it adds nothing to AbstractAlgorithm.
 */
package de.telnetec.algorithms;

public abstract class ElementAlgorithm extends AbstractAlgorithm {}
