/*
 * Script task that builds a segment between the elements of two objects with the kernel's Segment
 * algorithm. It attaches a Bouncer animation that moves along that segment and returns the segment
 * wrapped as a CindyObject.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

final class CreateBouncerTask extends ScriptTask {

  private CindyObject o1;
  private CindyObject o2;
  private JythonCindyLink link;

  CreateBouncerTask(JythonCindyLink link, CindyObject o1, CindyObject o2) {
    this.link = link;
    this.o1 = o1;
    this.o2 = o2;
  }

  @Override
  public final void execute() {
    PGElement[] eles = new PGElement[] {o1.getElement(), o2.getElement()};
    PGElement res = link.kernel
        .runAlgorithm(new Segment(), eles, true);

    Bouncer b = new Bouncer();
    b.setKernel(link.kernel);
    res.attachAnimation(b);
    // These casts assume the algorithm yields a PGSegment and that both inputs are points; any
    // other element types throw ClassCastException.
    b.segment = (PGSegment) res;
    b.from = (PGPoint) o1.getElement();
    b.to = (PGPoint) o2.getElement();
    b.speed = link.kernel.animator.speed; // speed
    link.kernel.animator.addAnimation(b, 4);
    res.style.highlighted = false;
    result = new CindyObject(link.kernel, res);
  }
}
