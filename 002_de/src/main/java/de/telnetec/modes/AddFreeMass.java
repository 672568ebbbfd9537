/*
 * Places a single point that becomes a free mass, while the preview point gets a Mass with no
 * environment and no registration.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public class AddFreeMass extends SingleAdd {

  protected void tmpPointAdded(PGPoint p, ViewPort port) {
    Mass m=new Mass();
    m.setKernel(dispatcher);
    p.setBehavior(m);
    m.associatedPoint=p;
    super.tmpPointAdded(p,port);
  }

  protected void pointAdded(PGPoint p, ViewPort port) {
    setupMassBehavior(p,dispatcher);
    super.pointAdded(p,port);
  }

  /**
   * Static and given the dispatcher explicitly, so it works without a mode instance.
   */
  public static void setupMassBehavior(PGPoint p, Dispatcher d) {
    Mass m=new Mass();
    m.setKernel(d);
    p.setBehavior(m);
    m.associatedPoint=p;
    m.env=d.simulation.getEnvironment();

    d.simulation.addToLevel(m,3);
    d.simulation.addToLevel(m,5);
    // Called after both addToLevel calls, so the new mass is already registered.
    d.simulation.setupBeforeSimulation();
  }
 
}
