package de.telnetec.algorithms;

/** Mixin definition for all hyperbolic elements.
 */
public interface Hyperbolic {

}
