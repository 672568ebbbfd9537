/*
 * Exposes two read-only flags: whether an object is locked or frozen.
 */
package de.telnetec.api;

public interface Lockable {
  public boolean isLocked();

  public boolean isFrozen();
}
