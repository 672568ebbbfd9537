/*
 * Yields a point from the transform of one input geometry circle. A BasisElement parent applies
 * the transform to the point; otherwise the point transforms itself. The transform's translation
 * is then added, and the output point's position is written in place.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

public class Center extends AbstractAlgorithm implements Definable {
  Vec centerPoint;
  de.telnetec.math.Circle transform;

  public void updateResult() {
    if (parent instanceof BasisElement)
      ((BasisElement)parent).applyTransform(transform, centerPoint);
    else {
      centerPoint.transformBy(transform);
    }
    centerPoint.applyTranslation(transform.translation);
  }

  public void setElements(PGElement[] targets) {
    super.setElements(targets);

    // If input[0] is not a geometry Circle the trace is printed and transform keeps its earlier
    // value.
    try {
      this.transform = ((Circle)input[0]).transform;
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public PGElement[] createOutput() {
    output = new PGElement[] { new PointElement() };
    output[0].algorithm = this;
    this.centerPoint = ((PointElement)output[0]).position;
    return output;
  }

  /**
   * More than one segment gives 0, otherwise 1.
   */
  public int getCandidateType(ElementList list) {
    if (list.countSegments() > 1)
      return 0;
    else {
      return 1;
    }
  }

  public void defineFromCandidate(ElementList list) {
    setElements(new PGElement[] { list.getSegment(0) });
  }

  public boolean accepts(ElementList list) {
    return list.countSegments() == 1;
  }

}
