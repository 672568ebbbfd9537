/*
 * Places two points on a conic, steered by a homogeneous parameter vector paramPoint kept in local
 * coordinates. recompute copies the parent conic's matrix, moves the copy into local coordinates
 * and finds its center. It then builds scratchVec from that center and paramPoint before the
 * superclass step runs, and maps pointA and pointB back to world coordinates afterwards. A drag
 * runs setDragTarget, optionally beginDrag, then updateDrag, which fills startVec and endVec;
 * setParameter, applyStart and applyEnd then move paramPoint between those two vectors.
 * pointToAngle and pointAt convert between world points and a complex angle about the conic
 * center.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ParameterValue;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/**
 * coords must be set through initFromConstruction before recompute, updateDrag or the angle
 * methods run, because each of them converts through it.
 */
@de.telnetec.proguard.Load
public class PointOnCircleBasis extends IntersectionBase implements ParameterPoint {

  PGPoint dragPoint;
  Vec localPoint = new Vec(0,0,0),
      otherPoint = new Vec(0, 0, 0),
      startVec = new Vec(0, 0, 0),
      endVec = new Vec(0, 0, 0),
      tmpVec = new Vec(0, 0, 0),
      dragVec = new Vec(0, 0, 0);

  Complex tmpParam = new Complex();

  PGConic conic;
  ConicMatrix conicMatrix = new ConicMatrix();
  boolean dragging;

  // point on conic stuff

  private Vec center = new Vec(0, 0, 0);      // center of conic
  private Vec paramPoint = new Vec(0, 0, 0);

  @Override
  public Complex pointToAngle(Vec p)
  {
    // A new Complex is returned on each call, so a caller may keep it without it being overwritten
    // later.
    Complex res = new Complex();
    localPoint.assign(p);
    coords.toLocal(localPoint);
    ((CurveElement2)curve).loadConic(scratchConic, this.center);
    localPoint.dehomogenize();
    center.dehomogenize();
    localPoint.subtract(center);
    ConstructionMode.DEFAULT.angleBetween(localPoint, Vec.REFERENCE_DIRECTION, res);
    // A negative real x part in the offset from the center adds PI to the measured angle.
    if (localPoint.xr < 0)
    {
      res.addReal(Math.PI);
    }
    return res;
  }

  @Override
  public void pointAt(Complex p, Vec v)
  {
    ((CurveElement2)curve).loadConic(scratchConic, center);
    center.dehomogenize();
    Complex c = new Complex();
    Complex s = new Complex();
    // The sine goes to x and the cosine to y, with no radius factor. For p = 0, v is the center
    // plus (0, 1) before the world transform, and z keeps the center's value.
    c.assignCos(p);
    s.assignSin(p);
    v.setComplex(center.xr + s.re, center.xi + s.im, center.yr + c.re, center.yi + c.im, center.zr, center.zi);
    coords.toWorld(v);
  }

  public PointOnCircleBasis()
  {
    // The inherited scratch objects are allocated here because recompute, updateDrag and
    // pointToAngle write into them.
    scratchVec = new Vec(0,0,0);
    scratchConic = new ConicMatrix();
  }

  @Override
  public PGElement[] createElements(AlgorithmPort construction)
  {
    // Both output points record this algorithm as their producer. elements[0] is the point that
    // beginDrag and setFromVector work on.
    elements = new PGElement[2];
    elements[0] = new PGPoint(construction);
    elements[1] = new PGPoint(construction);
    elements[0].algorithm = this;
    elements[1].algorithm = this;
    return elements;
  }


  @Override
  public void initFromConstruction(ConstructionMode result)
  {
    super.initFromConstruction(result);

    coords = result.coordinateSystem();
  }

  @Override
  public void setInputs(PGElement[] inputs)
  {
    super.setInputs(inputs);

    PGConic c = (PGConic)parents[0];
    // conicMatrix refers to the parent's own matrix object, so edits to the conic show up at the
    // next recompute. A first parent that is not a PGConic throws ClassCastException.
    conicMatrix = c.matrix;
  }

  @Override
  public void recompute()
  {
    // transformConic works on this copy, which leaves the parent conic's matrix unchanged.
    scratchConic.assign(conicMatrix); // own copy;
    coords.transformConic(scratchConic).normalizeMatrix();  // local coords

    ConstructionMode.DEFAULT.conicCenter(scratchConic, center);     // center
    center.dehomogenize();
    // scratchVec is built from the local center and paramPoint, and it has to be ready before
    // super.recompute is called.
    scratchVec.combine(center, paramPoint);
    scratchVec.normalize();
    super.recompute();

    // pointA and pointB are treated as local coordinates and converted to world coordinates only
    // after the superclass step.
    coords.toWorld(pointA).normalize();
    coords.toWorld(pointB).normalize();
  }

  @Override
  public void setParameter(Complex uv)
  {
    // paramPoint moves along the pair of vectors that updateDrag chose. applyStart and applyEnd
    // set its two extremes directly.
    paramPoint.interpolate(startVec, endVec, uv);
    paramPoint.normalize();
  }

  @Override
  public void applyStart()
  {
    paramPoint.assign(startVec);
  }

  @Override
  public void applyEnd()
  {
    paramPoint.assign(endVec);
  }

  @Override
  public void setDragTarget(PGElement point, Vec v)
  {
    dragPoint = (PGPoint)point;
    dragVec.assign(v);
    // The target is stored in local coordinates so updateDrag can combine it with the local
    // center. Clearing dragging makes updateDrag aim at this target until beginDrag is called.
    coords.toLocal(dragVec);
    dragging = false;
  }

  Vec targetVec = new Vec(0,0,0);
  ConicMatrix conicTmp = new ConicMatrix();

  @Override
  public void updateDrag()
  {
    scratchConic.assign(conicMatrix); // own copy;
    coords.transformConic(scratchConic).normalizeMatrix();  // local coords
    ConstructionMode.DEFAULT.conicCenter(scratchConic, center);     // center
    center.dehomogenize();

    targetVec.assign(dragPoint.vec);
    coords.toLocal(targetVec);

    // startVec comes from the center and the current point, both local, minus
    // Vec.DIRECTION_OFFSET.
    startVec.combine(center, targetVec).subtract(Vec.DIRECTION_OFFSET).normalize();

    if (dragging)
    {
      // While dragging, endVec is just startVec scaled by 0.02 and ignores the drag target.
      endVec.assign(startVec).scale(0.02);
    }
    else
    {
      endVec.combine(center, dragVec).subtract(Vec.DIRECTION_OFFSET).normalize();
    }

    // Any nonzero flag on endVec makes it fall back to startVec, which gives the interpolation two
    // equal ends.
    if (endVec.flags != 0)
    {
      endVec.assign(startVec);
    }
  }

  @Override
  public void beginDrag()
  {
    // A drag always moves the first output point, whatever setDragTarget was given.
    dragPoint = (PGPoint)elements[0];
    dragging = true;
  }


  @Override
  public void saveState(ComplexUndoSink sink, StateWriter writer)
  {
    // paramPoint is written after the superclass state. restoreState reads in the same order, so
    // the two methods must be changed together.
    super.saveState(sink, writer);
    sink.saveVec(paramPoint);
    writer.writeVec(paramPoint);
  }

  @Override
  public void restoreState(ComplexUndoSink sink, StateWriter writer)
  {
    super.restoreState(sink, writer);
    sink.restoreVec(paramPoint);
    writer.readVec(paramPoint);
  }

  @Override
  public int getFreeParamCount() { return 1; }
  @Override
  public void setFromVector(Vector p_args)
  {
    // The first element must be a Vec; any other type throws ClassCastException.
    paramPoint.assign((Vec)p_args.elementAt(0));

    // the output points must exist before they can be placed
    if (elements == null) {
      createElements(parents[0].port);
    }

    // setDragTarget clears dragging, so updateDrag builds endVec from paramPoint and the center.
    // applyEnd then replaces paramPoint with that endVec.
    setDragTarget(elements[0], paramPoint);
    updateDrag();
    applyEnd();
  }

  @Override
  public void collectVecs(Collection<ParameterValue> c)
  {
    c.add(paramPoint);
  }

  @Override
  public void createDependents(Vector<ConstructionStep> result, PGElement result2)
  {
    // Adds an incidence step on the parent conic and the first output point. The step is created
    // in result2's port and computed once.
    ConstructionStep a = new IncidenceAlgorithm();
    a.setInputs(new PGElement[] {parents[0], elements[0]});
    a.createElements(result2.port);
    a.recompute();
    result.addElement(a);
  }

  public static final DecimalFormat COORD_FORMAT =
    new DecimalFormat("##0.##");

  @Override
  public String describe(ElementStyle style)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(super.describe(style));
    sb.append(";");

    localPoint.assign(((PGPoint)elements[0]).vec).transform(coords.matrix).dehomogenize();
    otherPoint.assign(((PGPoint)elements[1]).vec).transform(coords.matrix).dehomogenize();

    // The x argument is negated: with the first point at (0, 1) and the second at (0, 0), atan2(1,
    // 0) gives PI/2.
    tmpParam.setReal(Math.atan2(localPoint.yr - otherPoint.yr,
               -localPoint.xr + otherPoint.xr));

    // A null style falls back to ElementStyle.DEFAULT.
    if (style!=null)
    {
      style.appendAngle(sb, tmpParam);
    }
    else
    {
      ElementStyle.DEFAULT.appendAngle(sb, tmpParam);
    }

    return sb.toString();
  }

  @Override
  public boolean isSameKind(AlgorithmInterface a)
  {
    // Matches only when the first parent is the identical conic object, compared by reference.
    return
        (a instanceof PointOnCircleBasis && a.getParents()[0]==parents[0]);
  }

}
