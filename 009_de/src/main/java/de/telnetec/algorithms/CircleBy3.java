/*
 * Builds a circle through three points by reusing its conic superclass. The three inputs fill
 * pointA to pointC, and the two remaining defining fields take the parent's first and second
 * circular points. The output Circle's transform is aliased, so updates land in it directly.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;

import java.util.Vector;

public class CircleBy3 extends ConicBy5 implements Definable {
  public void setElements(PGElement[] targets) {
    // Takes a copy of the array as the inputs without calling super.setElements.
    input = targets.clone();
    try {
      this.pointA = ((PointElement)input[0]).position;
      this.pointB = ((PointElement)input[1]).position;
      this.pointC = ((PointElement)input[2]).position;
      this.center = ((BasisElement)parent).getFirstCircularPoint();
      this.radius = ((BasisElement)parent).getSecondCircularPoint();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PGElement[] createOutput() {
    output = new PGElement[] { new Circle() };
    this.transform = ((Circle)output[0]).transform;
    output[0].algorithm = this;
    ((Circle)output[0]).setGeometry(parent);
    return output;
  }

  /**
   * Returns 7 when the parent is invalid; otherwise the point count plus one until three points
   * are present, then 0. For example, two points give 3.
   */
  public int getCandidateType(ElementList list) {
    if (!this.parent.isValid())
      return 7;
    if (list.countPoints() < 3)
      return list.countPoints() + 1;
    return 0;
  }

  public void defineFromCandidate(ElementList list) {
    setElements(new PGElement[] { list.getPoint(0), list.getPoint(1),
        list.getPoint(2)});
  }

  public boolean accepts(ElementList list) {
    return (list.countPoints() == 3) && (this.parent.isValid());
  }

  /**
   * Adds one incidence constraint per input point, each tying that point to the output circle and
   * evaluated once before being added.
   */
  public void addSegments(Vector segs, PGElement element) {
    AbstractAlgorithm ia = new IncidenceAlgorithm();
    ia.setElements(new PGElement[] { input[0], output[0]});
    ia.createOutput();
    ia.updateResult();
    segs.addElement(ia);
    ia = new IncidenceAlgorithm();
    ia.setElements(new PGElement[] { input[1], output[0]});
    ia.createOutput();
    ia.updateResult();
    segs.addElement(ia);
    ia = new IncidenceAlgorithm();
    ia.setElements(new PGElement[] { input[2], output[0]});
    ia.createOutput();
    ia.updateResult();
    segs.addElement(ia);
  }
}
