/*
 * Builds a segment element between two parent points. setParents caches the coordinate vectors of
 * both points, createOutputs makes the segment and binds its coordinates as result, and recalc
 * joins the two points into the carrier line and refreshes the segment's bisector. Both setParents
 * and createOutputs copy the endpoints into the segment, so start and end get set whichever of the
 * two runs first, as long as parents holds two points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.Selection;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;
import de.telnetec.proguard.Load;

@Load
public class Segment extends AlgorithmBase implements Definable, EndpointProvider, MultiAddable {

  @Override
  public final boolean hasEndpoints() {
    return true;
  }

  @Override
  public final Vec getStartPoint() {
    return from;
  }

  @Override
  public final Vec getEndPoint() {
    return to;
  }
  private Vec from;
  private Vec to;
  private Vec result;
  /**
   * Scratch for the dehomogenized start point, so that from itself is left unchanged.
   */
  private Vec tmp = new Vec(0.0, 0.0, 0.0);
  private PGSegment line;

  @Override
  public final void recalc() {
    // result is the segment's own coords, so recalc needs createOutputs and setParents to have run
    // first.
    result.join(from, to);
    result.setComplex(from.complex | to.complex);

    // A GeometryModel fills the bisector itself; otherwise the bisector is the normalized sum of
    // the two dehomogenized endpoints, which is proportional to their midpoint.
    if (geometry instanceof GeometryModel) {
      ((GeometryModel)geometry).reflectionMatrix(from, to, line.bisector);
    }
    else {
      tmp.assign(from).dehomogenize();
      line.bisector.assign(to).dehomogenize().add(tmp).normalize();
    }
  }

  @Override
  public final int getMultiAddMode() {
    return 0;
  }

  @Override
  public final ElementFilter getNextFilter() {
    return SegmentFilters.get();
  }

  @Override
  public final void setParents(PGElement[] elements) {
    super.setParents(elements);
    from = ((PGPoint)parents[0]).coords;
    to = ((PGPoint)parents[1]).coords;
    if (line!=null) {
      line.start=((PGPoint)parents[0]).coords;
      line.end=((PGPoint)parents[1]).coords;
    }
  }

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    line = new PGSegment(geom);
    if (parents!=null && parents.length==2) {
      line.start=((PGPoint)parents[0]).coords;
      line.end=((PGPoint)parents[1]).coords;
    }
    outputs = new PGElement[1];
    outputs[0] = line;
    result = line.coords;
    line.algorithm = this;
    return outputs;
  }

  @Override
  public final int selectionState(Selection q) {
    // More than two points give 0, exactly one gives 1, and zero or two give 2.
    if (q.pointCount()>2) {
      return 0;
    }
    if (q.pointCount()==1) {
      return 1;
    }
    return 2;
  }

  @Override
  public final void defineFrom(Selection q) {
    setParents(new PGElement[]{q.getPoint(0),q.getPoint(1)});
  }

  @Override
  public final boolean canDefine(Selection q) {
    // Exactly two points are needed, since defineFrom reads points 0 and 1.
    if (q.pointCount()==2) {
      return true;
    }
    return false;
  }
}
