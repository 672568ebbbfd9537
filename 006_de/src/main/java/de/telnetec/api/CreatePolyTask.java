/*
 * Script task that turns a Jython list of CindyObjects into a point list and builds a Poly
 * algorithm from it. It adds the resulting polygon to the kernel and gives it the kernel's polygon
 * colour.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointList;

import org.python.core.Py;
import org.python.core.PyList;

final class CreatePolyTask extends ScriptTask {

  private PyList l;
  private JythonCindyLink link;

  CreatePolyTask(JythonCindyLink link, PyList l) {
    this.link = link;
    this.l = l;
  }

  @Override
  public final void execute() {
    Poly p = new Poly();

    p.setObserverMask(link.kernel.construction.getCurrentMode());
    PointList pl = new PointList();
    for (int i = 0; i < l.__len__(); i++) {
      // Each list item has to convert to a CindyObject, and the list order becomes the order of
      // the polygon's points.
      pl.addPoint(((CindyObject) Py.tojava(l.__getitem__(i),
          "de.telnetec.api.CindyObject")).getElement());
    }

    p.setPoints(pl);
    PGElement obs[] = p.attach(link.kernel);
    p.initialize();
    p.update();
    p.finishSetup();
    PGElement res = obs[0];
    res = link.kernel.addElement(res);
    res.style.setColor(link.kernel.appearance.getPolygonColor());
    result = new CindyObject(link.kernel, res);
  }
}
