/*
 * Polygon element over an ordered list of points. Line size is exposed both as inspector option id
 * 12 and as formula attribute 27, under the names linesize or linewidth. updateEdge tests whether
 * every vertex is almost real, and equalsValue compares vertex lists position by position.
 * setAppearance hands styling to the base class and then copies the current color values into the
 * fill settings.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.geometry.formula.ScriptValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementStyle;
import de.telnetec.controls.ElementStyleFactoryPlaceholder;
import de.telnetec.toolkit.ColorScheme;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.util.Vector;

public class PGPolygon extends PGBaseElement implements PointCountable {

  /**
   * Point order matters, because equalsValue compares points by index.
   */
  public Vector<PGPoint> points = new Vector<PGPoint>();
  private Vector<Property> options;

  public PGPolygon(Dispatcher d) {
    super(d);
  }

  @Override
  public final int getPointCount() {
    return points.size();
  }

  @Override
  public final int getAttributeIndex(String name) {
    if (name.equals("linesize") || name.equals("linewidth")) {//$NON-NLS-1$ //$NON-NLS-2$
      // Both attribute names map to the same index, 27.
      return 27;
    }
    else {
      return super.getAttributeIndex(name);
    }
  }

  @Override
  public final void setFormulaValue(int index, MathValue val, Construction c) {
    switch (index) {
    case 27: {
      // Only values whose getType() is 2 are applied; others are ignored.
      if (val.getType() == 2) {
        float v = (float) ((Complex) val).j;
        // The value is clamped to the range 0 to 20, so 25.3 becomes 20 and -1 becomes 0.
        float fo = Math.min(Math.max(v, 0), 20);
        C.e = fo;
        // The serial number goes up only when a value is actually applied.
        B.increaseSerialNumber();
      }
      break;
    }
    default: {
      super.setFormulaValue(index, val, c);
      break;
    }
    }
  }

  @Override
  public final void applyFormula(int index, ScriptValue evaluator) {
    switch (index) {
    case 27: {
      ((Complex) (evaluator.result = evaluator.createComplex())).assign(C.getLineSize());
      break;
    }
    default: {
      super.applyFormula(index, evaluator);
      break;
    }
    }
  }

  @Override
  public final Vector<Property> getOptions() {
    // Built only on the first call; later calls return the same Vector.
    if (options == null) {
      options = super.getOptions();
      options.add(PGLine.l_solid);
      options.add(Property.h);
      options.add(Property.j);
      options.add(Property.l);
      options.add(Property.m);
    }
    return options;
  }

  @Override
  public final void setOption(Property o, AttributeValue av) throws PropertyException {
    // B.increaseSerialNumber() runs before every option change, including those passed to super.
    B.increaseSerialNumber();
    switch (o.getId()) {
    case 12: {
      C.e = av.getInt();
      break;
    }
    default:
      super.setOption(o, av);
      break;
    }
  }

  @Override
  public final Object getOption(Property o, GeometryContext sc) throws PropertyException {
    switch (o.getId()) {
    case 12: {
      return C.getLineSize();
    }
    default:
      return super.getOption(o, sc);
    }
  }

  @Override
  public final void setView(ElementStyleFactoryPlaceholder v) {
    C = v.getPolyAppearance();
  }

  @Override
  public final boolean updateEdge() {
    // True only if every point's a.isAlmostReal() holds; an empty polygon gives true.
    boolean r = true;
    for (PGPoint aP : points) {
      r = r && aP.a.isAlmostReal();
    }
    // p is set only when the vertices were all real on the previous call and are not now, and only
    // if the edge alpha or the fill alpha is positive.
    p = n && !r && (C.getAlpha() > 0 || C.getFillAlpha() > 0);
    n = r;
    return r;
  }

  /**
   * Compares ordered lists of points. Returns true only in case that every
   * point of this polygon has the same coordinates as the point at the same
   * index in p.
   * 
   * this and p have to have the same size. 
   */
  @Override
  public final boolean equalsValue(PGElement p) {
    if (p instanceof PGPolygon) {
      PGPolygon pl = (PGPolygon) p;
      // Polygons with different point counts are never equal.
      if (points.size() == pl.points.size()) {
        for (int i = 0; i < points.size(); i++) {
          PGPoint a = points.elementAt(i);
          PGPoint e = pl.points.elementAt(i);
          // The negated comparison makes a NaN distance fail too, so that pair counts as unequal.
          if (!(a.a.projectiveDistMinScal(e.a) < 0.0000001)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean isSameAs(PGElement p) {
    // Never the same as any element, even one whose value is equal.
    return false;
  }

  @Override
  public final String getTypeName() {
    return "Poly"; //$NON-NLS-1$

  }

  @Override
  public final de.telnetec.ports.ElementPortBase accept(de.telnetec.ports.ElementDrawerFactory drawerFactory) {
    return drawerFactory.drawerFor(this);
  }

  @Override
  public final Color getColor(ElementStyle es, ColorScheme cs) {
    return D.colorScheme.getMixedTableColor(es.b, getAlphaIfVisible(es));
  }

  @Override
  @Load public String setAppearance(Complex q17, Complex q18, Complex q29, Complex q31, Complex q41, Complex p4, Bool b1, Bool b2) {

    // With Dispatcher.active, q17.j is truncated to an int and replaced by that entry of
    // paletteIndices; 3.7, for example, reads index 3.
    if (Dispatcher.active) {
      q17.j = ColorScheme.paletteIndices[(int) q17.j];
    }

    super.setAppearance(q17, q18, q29, q31, q41, p4, b1, b2);
    C.setFillAlpha(C.getFillAlpha());
    // The fill takes the current color values first, so these calls must come before setColor(1)
    // changes them.
    C.setColorFill(C.a);
    C.setAWTColorFill(C.getAWTColor());
    C.setColor(1);
    return C.toString();
  }
}
