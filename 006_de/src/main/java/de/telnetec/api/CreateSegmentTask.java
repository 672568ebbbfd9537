/*
 * Script task that runs the kernel's Segment algorithm on the elements of two objects, turns off
 * the new segment's highlight and returns it wrapped as a CindyObject.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;

final class CreateSegmentTask extends ScriptTask {

  private CindyObject o1;
  private CindyObject o2;
  private JythonCindyLink link;

  CreateSegmentTask(JythonCindyLink link, CindyObject o1, CindyObject o2) {
    this.link = link;
    this.o1 = o1;
    this.o2 = o2;
  }

  @Override
  public final void execute() {
    PGElement[] eles = new PGElement[] {o1.getElement(), o2.getElement()};
    PGElement res = link.kernel.runAlgorithm(new Segment(), eles, true);
    res.style.highlighted = false;
    result = new CindyObject(link.kernel, res);
  }
}
