/*
 * Lets callers ask, through isDefined2, whether an implementor currently holds a defined result.
 */
package de.telnetec.algorithms;

public interface Locatable {
  boolean isDefined2();
}
