/*
 * Interface that adds nothing to Interactive.
 */
package de.telnetec.algorithms;

public interface Visitor extends Interactive {}
