package de.telnetec.api;

/**
 * Read-only visibility and fixed-state queries on an object.
 */
public interface StateQuery {

  /**
   * @return returns true if the object is <code>visible</code>
   */
  boolean isVisible();

  /**
   * @return returns true if the object is <code>fixed</code>
   */
  boolean isFixed();

}
