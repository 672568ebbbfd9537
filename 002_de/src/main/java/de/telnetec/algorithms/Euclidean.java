package de.telnetec.algorithms;

/** Mixin definition for all euclidean elements.
 */
public interface Euclidean {

}
