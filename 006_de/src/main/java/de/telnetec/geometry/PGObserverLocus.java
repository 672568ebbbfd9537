/*
 * Composite element that registers a single PGObserver on both L and M and feeds it an update from
 * each right away, so it starts from their current state. accept returns null, so no drawer is
 * made for it. processFrame clears the dispatcher's buffers and always returns true.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;
import de.telnetec.math.Complex;

public final class PGObserverLocus extends PGComposite {


  public PGObserverLocus(Dispatcher D) {
    super(D);
    new Complex();
  }

  @Override
  public final ElementPortBase accept(ElementDrawerFactory electronPortFactory) {
    return null;
  }

  @Override
  public final void initObservers(Dispatcher D) {
    PGObserver o = new PGObserver(this, D, this);

    L.addObserver(o);
    M.addObserver(o);

    o.update(L, null);
    o.update(M, null);

  }

  @Override
  public final boolean processFrame(double time, Dispatcher r) {
    r.clearBuffers();
    r.getAssignments().a(0, null);
    return true;
  }
}
