/*
 * Pooled port that passes a list to the renderer's drawList. obtain, copy and add store the list
 * reference itself, so a source and its copies share one list. reset returns the port to the pool.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A port that hands a list of objects to the renderer.
 */
public final class ListPort extends AbstractPort {
  private ArrayList list;

  private static PortPool pool = new PortPool(new ListPortFactory(), 5, 50);

  public ListPort() {
  }

  @Override
  public final int getCount() {
    return 800;
  }

  @Override
  public final void draw(Graphics2D g2, PortRenderer r) {
    r.drawList(g2, this.list);
  }

  public static ListPort obtain(final ArrayList a) {
    final ListPort h = (ListPort) ListPort.pool.acquire();
    h.list = a;
    return h;
  }

  public final void setList(final ArrayList a) {
    this.list = a;
  }

  @Override
  public final void reset() {
    ListPort.pool.release(this);
  }

  @Override
  public final AbstractPort copy() {
    return obtain(this.list);
  }

  @Override
  public final void add(AbstractPort port) {
    // Fails with ClassCastException for any other port type.
    this.list = ((ListPort) port).list;
  }
}
