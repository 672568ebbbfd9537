/*
 * Builds new ListPort instances, with no list set, for the list port pool.
 */
package de.telnetec.ports;

final class ListPortFactory implements PortFactory2 {
  @Override
  public final AbstractPort create() {
    return new ListPort();
  }
}
