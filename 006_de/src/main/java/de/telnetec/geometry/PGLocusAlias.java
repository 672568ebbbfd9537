/*
 * Behaves exactly like PGLocus, but drawer dispatch passes it as a PGLocusAlias, so the factory
 * can pick a separate overload.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;

public final class PGLocusAlias extends PGLocus {

  public PGLocusAlias(Dispatcher d) {
    super(d);

  }

  @Override
  public final ElementPortBase accept(ElementDrawerFactory drawerFactory) {
    return drawerFactory.drawerFor(this);
  }
}
