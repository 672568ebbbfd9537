/*
 * Lets callers ask an element how many points it holds.
 */
package de.telnetec.geometry;

public interface PointCountable {

  public int getPointCount();
}
