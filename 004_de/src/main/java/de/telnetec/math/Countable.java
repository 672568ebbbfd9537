/*
 * Single-method contract for objects that report an integer count.
 */
package de.telnetec.math;

public interface Countable {
  int count();
}
