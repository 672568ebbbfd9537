/*
 * Script task that creates a free point at (x, y), runs the FreePoint setup sequence, gives the
 * output the free-point style and adds it to the kernel.
 */
package de.telnetec.api;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementStyle;

final class CreateFreePointTask extends ScriptTask {

  private double x;
  private double y;
  private JythonCindyLink link;

  CreateFreePointTask(JythonCindyLink link, double x, double y) {
    this.link = link;
    this.x = x;
    this.y = y;
  }

  @Override
  public final void execute() {
    // The homogeneous position flips the sign of y, so y = 2 is stored as (x, -2, 1).
    Vec erpos = new Vec(x, -y, 1);
    FreePoint n = new FreePoint();
    n.attach(link.kernel);
    n.setObserverMask(link.kernel.construction.getCurrentMode());
    n.setPosition(n.getOutputs()[0], erpos);
    n.prepareFreePoint();
    n.initializePosition();
    n.initialize();
    n.update();
    n.finishSetup();
    PGElement res = n.getOutputs()[0];
    res.style = ElementStyle.FREE_POINT_STYLE;
    res = link.kernel.addElement(res);
    result = new CindyObject(link.kernel, res);
  }
}
