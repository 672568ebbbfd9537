/*
 * Draws one evaluated value with the compiler's renderer under temporary style settings read from
 * named attachments. execute applies the attachments and pushes the renderer style once, before
 * the first accepted one. It then draws the value and pops the style only if it was pushed.
 * styleChanged carries that state between the steps, so their order must stay as it is. When the
 * compiler is disabled, nothing is evaluated or drawn.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.Complex;

public class DrawStyleFormula extends OperatorBase {

  de.telnetec.math.Vec firstVec = new de.telnetec.math.Vec();
  de.telnetec.math.Vec secondVec = new de.telnetec.math.Vec();
  de.telnetec.math.Vec crossVec = new de.telnetec.math.Vec();
  de.telnetec.math.Vec diffVec = new de.telnetec.math.Vec();

  // Flag zum korrekten setzten von style-parameter
  boolean styleChanged;

  /**
   * Chooses the drawing by shape. A relative point element (type code 11) or a two-entry list
   * draws a point, and a three-entry list draws a point or a line by its flags. Any other list of
   * two point-like entries draws a segment, and anything else draws nothing.
   */
  protected void updateElement(de.telnetec.math.Value v) {
    if (v.typeCode() == 11
        && ((de.telnetec.geometry.PGElement) v).isRelative()) {
      firstVec.assign(((de.telnetec.geometry.PointElement) v).coordinates);
      compiler.getRenderer().drawPoint(firstVec);
    } else if (v.typeCode() == 14
        && ((ComplexMatrix) v).isPair()) {
      v.copyTo(firstVec);
      compiler.getRenderer().drawPoint(firstVec);
    } else if (v.typeCode() == 14
        && ((ComplexMatrix) v).isTriple()) {
      de.telnetec.math.Vec vx = ((ComplexMatrix) v).toVec3();
      firstVec.assign(vx);
      // Every flag value except 2 is homogenized; 0 and 1 then draw a point, 2 draws a line
      // without homogenizing, and other values draw nothing.
      if (vx.flags != 2) {
        firstVec.homogenize();
      }
      firstVec.normalize();

      if (vx.flags == 1 || vx.flags == 0) {
        compiler.getRenderer().drawPoint(firstVec);
      }
      if (vx.flags == 2) {
        compiler.getRenderer().drawLine(firstVec);
      }

    } else if (v.typeCode() == 14) {
      ComplexMatrix l = (ComplexMatrix) v;
      if (isPointPair(l)) {
        de.telnetec.math.ElementVector a = (de.telnetec.math.Value) l.get(0);
        de.telnetec.math.ElementVector b = (de.telnetec.math.Value) l.get(1);

        if (a.typeCode() == 11
            && ((de.telnetec.geometry.PGElement) a).isRelative()) {
          firstVec.assign(((de.telnetec.geometry.PointElement) a).coordinates);
        } else {
          firstVec.setFrom((ComplexMatrix) a);
          firstVec.homogenize();
        }
        if (b.typeCode() == 11
            && ((de.telnetec.geometry.PGElement) b).isRelative()) {
          secondVec.assign(((de.telnetec.geometry.PointElement) b).coordinates);
        } else {
          secondVec.setFrom((ComplexMatrix) b);
          secondVec.homogenize();
        }

        // The third segment argument is the normalized cross product of the conjugated second
        // point with the conjugated first point.
        diffVec.assign(firstVec).conjugate();
        crossVec.assign(secondVec).conjugate().cross(diffVec).normalize();
        compiler.getRenderer().drawSegment(firstVec, secondVec, crossVec);
      }

    }

  }


  /**
   * Accepts what updateElement can draw as a point: relative point elements, two-entry lists, and
   * three-entry lists whose flags are 0 or 1.
   */
  public boolean isPointLike(de.telnetec.math.Value a) {
    if (a.typeCode() == 11
        && ((de.telnetec.geometry.PGElement) a).isRelative()) {
      return true;
    } else if (a.typeCode() == 14) {
      ComplexMatrix m = (ComplexMatrix) a;
      return m.isPair() || (m.isTriple() && (m.flags==1 || m.flags==0));
    } else {
      return false;
    }
  }

  /**
   * True only for exactly two entries that are both point-like, e.g. [[0,0],[1,1]]; a third entry
   * or a triple with flags 2 rejects it.
   */
  public boolean isPointPair(ComplexMatrix l) {
    if (l.size() != 2) {
      return false;
    }
    de.telnetec.math.Value v0 = (de.telnetec.math.Value) l.get(0);
    de.telnetec.math.Value v1 = (de.telnetec.math.Value) l.get(1);
    return isPointLike(v0) && isPointLike(v1);
  }


  public de.telnetec.math.Value execute() {
    if (args[0].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }

    if (((ScriptCompiler)compiler).enabled) {
      applyStyleProperties();
      updateElement(evaluate(args[0]));
      finishStyle();
    }

    return de.telnetec.math.EmptyNode.INSTANCE;
  }


  /**
   * Pushes the renderer style only on the first change within an execute and returns true, so
   * later properties in the same loop do not push again.
   */
  private boolean flushIfChanged(boolean wasChanged) {
    if (!wasChanged)
      compiler.getRenderer().pushStyle();
    return true;
  }

  protected void applyStyleProperties() {

    // Reset before the loop so that a push from a previous execute does not make finishStyle pop
    // again now.
    styleChanged = false;

    for (int i = 0; i < getAttachments().size(); i++) {
      NamedArgument a = (NamedArgument) getAttachments().get(i);
      String prop = a.getName();
      // Each attachment is evaluated, and a property applies only when its value has the expected
      // type code: 2 for numbers, 14 for color lists and 1 for booleans. Mismatched values or
      // unknown names are skipped without pushing.
      de.telnetec.math.ElementVector value = a.args[0].execute();

      // size sets both line and point size; a later linesize or pointsize attachment overrides it,
      // because attachments apply in order.
      if ("size".equals(prop) && value.typeCode() == 2) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setLineSize(((de.telnetec.math.Complex) value).real);
        compiler.getRenderer().setPointSize(((de.telnetec.math.Complex) value).real);
      }

      if ("linesize".equals(prop) && value.typeCode() == 2) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setLineSize(((de.telnetec.math.Complex) value).real);
      }

      if ("pointsize".equals(prop) && value.typeCode() == 2) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setPointSize(((de.telnetec.math.Complex) value).real);
      }

      if ("alpha".equals(prop) && value.typeCode() == 2) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setAlpha(((Complex) value).real);
      }

      if ("color".equals(prop) && value.typeCode() == 14) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setPointColor((ComplexMatrix) value);
        compiler.getRenderer().setLineColor((ComplexMatrix) value);
      }

      if ("linecolor".equals(prop) && value.typeCode() == 14) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setLineColor((ComplexMatrix) value);
      }

      if ("pointcolor".equals(prop) && value.typeCode() == 14) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setPointColor((ComplexMatrix) value);
      }

      // noborder stores the negation, so noborder true and border false give the same setting.
      if ("noborder".equals(prop) && value.typeCode() == 1) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setBorder(!((de.telnetec.math.BooleanValue) value).value);
      }

      if ("border".equals(prop) && value.typeCode() == 1) {
        styleChanged = flushIfChanged(styleChanged);
        compiler.getRenderer().setBorder(((de.telnetec.math.BooleanValue) value).value);
      }


    }
  }


  protected void finishStyle() {
    if (styleChanged)
      compiler.getRenderer().popStyle();
  }

  public DrawStyleFormula(CindyScriptCompiler c) {
    super(c);
  }


}
