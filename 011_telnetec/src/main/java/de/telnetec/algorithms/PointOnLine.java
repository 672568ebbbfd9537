/*
 * Keeps one point on a line, in one of two modes. In TYPE_LINE, and whenever a parameter step has
 * set dirty, the free position pos is projected onto the line. In TYPE_RATIO the point is rebuilt
 * from ratio as a weighted mix of a ConstrainedLine's t, u and v. A drag runs setDragTarget,
 * optionally beginDrag, then updateDrag to fill startPos and endPos; setParameter, applyStart and
 * applyEnd then move pos between them and mark it dirty. pos and ratio make up the saved and
 * written state.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.ElementPoint;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ParameterValue;
import de.telnetec.geometry.StateWriter;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.AlgorithmPort;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Vector;

/**
 * setInputs and createElements must run before recompute, since line and point come from them.
 */
@de.telnetec.proguard.Load
public class PointOnLine 
  extends Algorithm
  implements Directional
{
  PGPoint point;
  ElementPoint line;

  public static final int
    TYPE_LINE  = 0,
    TYPE_RATIO = 1;

  public ElementPoint getLine()
  {
    return line;
  }

  int type = TYPE_RATIO;
  boolean slidable;
  boolean dirty;
  protected Complex tmpRatio = new Complex();
  protected Complex tmpRatio2 = new Complex();

  boolean dragging;
  protected Vec startPos   = new Vec(0,0,0),
                endPos     = new Vec(0,0,0),
                lineStart  = new Vec(0,0,0),
                lineEnd    = new Vec(0,0,0),
                pointPos   = new Vec(0,0,0),
                dragTarget = new Vec(0,0,0);

  protected final Vec tmpPos = new Vec(0,0,0);

  protected Vec pos = new Vec(0,0,0);

  public Complex ratio = new Complex();
  public Vec2 ratioVec = new Vec2();

  /**
   * The list is shared by all instances; the static block registers its one position attribute.
   */
  protected static Vector<Attribute> properties = new Vector<Attribute>();

  public static final Attribute POS_PROPERTY =
          new PositionAttribute(0, 0, 1, "freept.pos");

  static
  {
    properties.add(POS_PROPERTY);
  }

  @Override
  public Vector<Attribute> getProperties()
  {
    return properties;
  }


  @Override
  public Object getProperty(Attribute a) throws AttributeException
  {

    switch(a.getKey())
    {
      case "freept.pos":
        // Without a coordinate system the raw coordinates are returned. Any key other than
        // "freept.pos" raises AttributeException.
        if (coords == null) return pos.toRawCoordinates();
        return pos.toCoordinates();
      default: throw new AttributeException(this, a, null);
    }

  }

  @Override
  public void syncPoint() {
    pos.assign(point.vec);
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return this.type;
  }

  protected void updateRatioPoint()
  {
    // A ConstrainedLine gives the ratio directly from its t, u and v. Any other line goes through
    // computeRatio and the points that define it.
    if (line instanceof ConstrainedLine)
    {
      ratioVec.setFromLine(((ConstrainedLine)line).t,
          ((ConstrainedLine)line).u,
          ((ConstrainedLine)line).v,
          point.vec);
      ratio.assignFromVec2(ratioVec);
    }
    else
    {
      // recompute the ratio from the points defining the line
      computeRatio();
    }
  }

  protected void computeRatio()
  {
    // The line's algorithm needs at least two ElementPoint parents: the first is the start and the
    // second the end. Only the end is dehomogenized.
    lineStart.assign(((ElementPoint)(line.algorithm.getParents())[0]).vec);
    lineEnd.assign(((ElementPoint)(line.algorithm.getParents())[1]).vec).dehomogenize();
    // An infinite start gives 1 only when ratio is nonzero; otherwise the end is checked next. An
    // infinite end gives 0.
    if (lineStart.isInfinite() && !ratio.isZero())
    {
      // start point is infinite
      ratio.setReal(1);
      return;
    }
    else if (lineEnd.isInfinite())
    {
      // end point is infinite
      ratio.setReal(0);
      return;
    }

    pointPos.assign(point.vec).dehomogenize();

    // The point's value measured from the start is divided by the end's value measured from the
    // start, so a point that equals the end gives 1.
    tmpRatio.ratio(lineStart, lineEnd, line.vec);
    ratio.ratio(lineStart, pointPos, line.vec);

    ratio.divide(tmpRatio);
  }

	@Override
	public void recompute()
	{
	      // dirty forces a projection even in TYPE_RATIO, so one parameter step moves the point
	      // through pos. dirty is cleared after either branch.
	      if (type == TYPE_LINE || dirty)
	      {
	            projectOntoLine(line.vec, pos, tmpPos);

	            point.vec.combine(tmpPos, line.vec).setFlags(line.vec.flags);

	            // Only bounded lines refresh ratio here, which keeps it in step with the projected
	            // point.
	            if (line.algorithm instanceof Describable && ((Describable)line.algorithm).isBounded())
	            {
	              updateRatioPoint();
	            }
	      }
	      else
	      if (type == TYPE_RATIO)
	      {
	            // Only the real part of ratio is used. For ratio.re = 0.25 the weights are 0.75
	            // and 0.25.
	            double l2 = -ratio.re + 1, l1 = ratio.re;

	            ConstrainedLine ln = (ConstrainedLine)line;
	            // The cast expects a ConstrainedLine parent, which is what setInputs pairs with
	            // TYPE_RATIO.
	            point.vec.combineWeighted(Vec.ORIGIN, ln.t, ln.u, ln.v, l2, l1).toReal().normalize();
	      }
	      dirty = false;
    }

  @Override
  public void setParameter(Complex uv)
  {
    dirty = true;
    pos.interpolate(startPos, endPos, uv);
    pos.normalize();
  }

  @Override
  public void applyStart()
  {
    dirty = true;
    pos.assign(startPos);
  }

  @Override
  public void applyEnd()
  {
    dirty = true;
    pos.assign(endPos);
  }

  @Override
  public void setDragTarget(PGElement r, Vec p)
  {
    // The element argument is not stored. Clearing dragging makes updateDrag aim at p.
    dragTarget.assign(p);

    dragging = false;
  }

  @Override
  public void updateDrag()
  {
    startPos.assign(point.vec).normalize();

    if (dragging)
    {
      // While dragging, endPos is startPos scaled by 0.02.
      endPos.assign(startPos).scale(0.02);
    }
    else
    {
      endPos.assign(dragTarget).normalize();

      // On a bounded line the target is projected, the output point is moved there at once, and
      // ratio is refreshed. The checks below therefore see the target's ratio.
      if (line.algorithm instanceof Describable && ((Describable)(line.algorithm)).isBounded())
      {
        projectOntoLine(line.vec, endPos, tmpPos);
        point.vec.combine(tmpPos, line.vec).setFlags(line.vec.flags);

        updateRatioPoint();

        // A slidable point past the end, for example ratio 1.3, gets the line's end vector as
        // endPos; below 0 it gets the start vector.
        if (slidable && ratio.re > 1)
        {
          endPos.assign(((PGLine)line).getEndVec());
        }
        if (slidable && ratio.re < 0)
        {
          endPos.assign(((PGLine)line).getStartVec());
        }
      }
    }
  }

  @Override
  public void beginDrag()
  {
    dragging = true;
  }

  @Override
  public PGElement[] createElements(AlgorithmPort construction)
  {
    // point caches the single output so the other methods need no cast.
    elements = new PGElement[1];
    ((PGPoint)(elements[0] = new PGPoint(construction))).algorithm = this;
    point = (PGPoint)elements[0];
    return elements;
  }

  @Override
  public void setInputs(PGElement[] inputs)
  {
    super.setInputs(inputs);
    try
    {
      line = (ElementPoint)parents[0];
      // ConstrainedLine is tested after PGLine, so its settings win when both tests hold. A parent
      // of neither kind keeps the current type. Errors are printed and not rethrown.
      if (parents[0] instanceof PGLine)
      {
        type = TYPE_LINE;
        slidable = false;
      }
      if (parents[0] instanceof ConstrainedLine)
      {
        type = TYPE_RATIO;
        slidable = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  @Override
  public void saveState(ComplexUndoSink sink, StateWriter writer)
  {
    // pos is written before ratio to both the sink and the writer, and restoreState reads them in
    // that order.
    super.saveState(sink, writer);
    sink.saveVec(pos);
    sink.saveComplex(ratio);
    writer.writeVec(pos);
    writer.writeComplex(ratio);
  }

  @Override
  public void restoreState(ComplexUndoSink sink, StateWriter writer)
  {
    super.restoreState(sink, writer);
    sink.restoreVec(pos);
    sink.restoreComplex(ratio);
    writer.readVec(pos);
    writer.readComplex(ratio);
  }

  @Override
  public void createDependents(Vector<ConstructionStep> result, PGElement result2)
  {
    ConstructionStep a;

    // Adds an incidence step on the line and the point, created in result2's port and computed
    // once.
    a = new IncidenceAlgorithm();
    a.setInputs(new PGElement[] {parents[0], elements[0]});
    a.createElements(result2.port);
    a.recompute();
    result.addElement(a);
  }


  @Override
  public boolean isDraggable() { return true; }




  @Override
  public int getFreeParamCount() { return 1; }
  @Override
  public void setFromVector(Vector p_args)
  {
    // Only pos changes here; the point moves at the next recompute.
    this.pos.assign((Vec)p_args.elementAt(0));
  }

  @Override
  public void collectVecs(Collection<ParameterValue> res)
  {
    res.add(pos);
  }

  @Override
  public void writeState(PrintWriter p, PGElement x)
  {
    // Writes under the keys "TYPE" and "RATIO", which are the ones readState accepts.
    writeIntField(p, x, "TYPE", type);
    writeComplexField(p, x, "RATIO", ratio);
  }

  @Override
  public void readState(String k, Complex v)
  {
    // TYPE keeps the truncated real part. RATIO recomputes at once, so line and point must already
    // be set.
    if (k.equals("TYPE"))  type = (int)v.re;
    if (k.equals("RATIO")) {
      ratio.assign(v);
      recompute();
    }
  }

  @Override
  public String describe(ElementStyle style)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(super.describe(style));
    sb.append(";");

    // Ratio mode appends the ratio and line mode appends pos. Any other type adds only the
    // separator.
    if (type==TYPE_RATIO) sb.append(ratio.toText());
    if (type == TYPE_LINE) sb.append(pos.toDescription());

    return sb.toString();
  }

  @Override
  public boolean isSameKind(AlgorithmInterface a)
  {
    // Matches only when the first parent is the same line object.
    return (a instanceof PointOnLine && a.getParents()[0]==parents[0]);
  }


}
