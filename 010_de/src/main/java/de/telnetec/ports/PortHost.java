/*
 * Exposes a port host's indexed points and their count, its action context, a settable owner, an
 * active flag and its Lockable.
 */
package de.telnetec.ports;

import de.telnetec.api.Lockable;
import de.telnetec.math.Point2;

public interface PortHost {

    public Point2 pointAt(int i);

    public int getSize();

    public ActionContext getPort();

    public PortOwner getOwner();

    public void setOwner(PortOwner owner);

    public boolean isActive();

    public Lockable getApi();


}
