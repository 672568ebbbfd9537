/*
 * Draws a one- or two-dimensional list as a grid of text cells anchored at a given point, with
 * optional cell lines and a filled background. evaluate reads the anchor and the list and sets
 * depth to 2 when any element is itself a list. preHandleModifiers then resets the per-call flags
 * and applies the modifier keys before any layout is worked out. The anchor is stored in homog1,
 * which both the cell drawing and drawBorder pass to setOrigin, so drawBorder can only run after
 * homog1 is assigned. Cell sizes and the flip and border flags stay in fields between calls unless
 * a modifier overwrites them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawTable extends OpDrawString {

  public OpDrawTable(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  /**
   * Set only when a height modifier is given in this call; while false, evaluate replaces sy with
   * a height derived from the text size.
   */
  boolean syb = false;
  boolean bold = false;
  boolean italics = false;
  String family = "SansSerif";

  public FormulaValue evaluate() {
    if (argus[0].isNull() || argus[1].isNull())
      return Nada.INSTANCE;
    FormulaValue origin = evaluateAndVal(argus[0]);
    FormulaValue list = argus[1].evaluate();
    CEnum enumeration = list.asEnum();

    // Depth starts at 1 on every call and becomes 2 if any element is a list; a depth modifier,
    // read later in preHandleModifiers, overrides this detection.
    depth = 1;
    int i;
    if (enumeration == null)
      return Nada.INSTANCE;
    for (i = 0; i < enumeration.size(); i++)
      if (enumeration.get(i).getType() == ENUM)
        depth = 2;
    // Only a list anchor (a 2D or 3D vector) is drawn; any other anchor type ends in
    // typeMismatchIfNoNada.
    if (origin.getType() == ENUM) {
      preHandleModifiers();
      if (!syb)
        sy = (int) (csc.getDrawbuffer().getTextSize() * 1.6);
      int aloff = 0;
      // The inset is 30% of the row height, so sy = 20 gives shx = shy = 6.
      int shx = (int) (sy * .3);
      int shy = (int) (sy * .3);
      // Horizontal offset inside a cell by align: 0 is inset from the left, 1 is centred, 2 is
      // inset from the right; with sx = 100 and sy = 20 this gives 6, 50 and 94, and any other
      // align value leaves 0.
      if (align == 0)
        aloff += shx;
      else if (align == 1)
        aloff = sx / 2;
      else if (align == 2)
        aloff = sx - shx;
      int j;
      int maxsizex = 1, maxsizey = 1;
      switch (depth) {
        case 1:          
          if (((CEnum)origin).isVec2()) {
            Vec2 vec = ((CEnum)origin).asVec2();
            // The y parts are negated to form the homogeneous origin, and a 2D point gets z = 1.
            homog1.assign(vec.xr, vec.xi, -vec.yr, -vec.yi, 1, 0);
          } else if (((CEnum)origin).isVec()) {
            Vec vec = ((CEnum)origin).asVec3();
            homog1.assign(vec.xr, vec.xi, -vec.yr, -vec.yi, vec.zr, vec.zi);
          } else {
            return Nada.INSTANCE;
          }
          maxsizey = enumeration.size();
          if (border)
            drawBorder(maxsizey, maxsizex);

          for (i = 0; i < enumeration.size(); i++) {
            FormulaValue val = enumeration.get(i);
            csc.getDrawbuffer().setOrigin(homog1);
            // With flip the elements run along one row at x steps of sx; otherwise row i gets y =
            // (maxsizey-1-i)*sy + offy + shy, so three elements with sy = 20 and offy = 0 get 46,
            // 26 and 6.
            if (flip)
              csc.getDrawbuffer().drawNobleString(
                  val.nicePrint(csc.getDispatcher().formatter),
                  offx + i * sx + aloff, -(-offy - shy), align, bold, italics, family);
            else
              csc.getDrawbuffer().drawNobleString(
                  val.nicePrint(csc.getDispatcher().formatter), offx + aloff,
                  -(-(maxsizey - 1 - i) * sy - offy - shy), align, bold, italics, family);
          }
          break;
        case 2:
          if (((CEnum)origin).isVec2()) {
            Vec2 vec = ((CEnum)origin).asVec2();
            homog1.assign(vec.xr, vec.xi, -vec.yr, -vec.yi, 1, 0);
          } else if (((CEnum)origin).isVec()) {
            Vec vec = ((CEnum)origin).asVec3();
            homog1.assign(vec.xr, vec.xi, -vec.yr, -vec.yi, vec.zr, vec.zi);
          } else {
            return Nada.INSTANCE;
          }

          // maxsizex is the longest row, so [[1,2],[3]] gives a 2 by 2 grid whose missing cell
          // stays empty.
          maxsizey = enumeration.size();
          for (FormulaValue anEn : enumeration) {
            CEnum val = anEn.asEnum();
            if (val != null)
              maxsizex = Math.max(maxsizex, val.size());
          }
          if (border)
            drawBorder(maxsizey, maxsizex);

          for (i = 0; i < enumeration.size(); i++) {
            CEnum val = enumeration.get(i).asEnum();
            // A row that is not a list is skipped, but its slot in the grid is still counted.
            if (val == null)
              continue;
            for (j = 0; j < val.size(); j++) {
              FormulaValue item = val.get(j);
              csc.getDrawbuffer().setOrigin(homog1);
              // Without flip, item j of row i goes to column j; flip transposes this, putting row
              // i in column i and item j at y offset (maxsizex-j-1)*sy. Depth-2 cells use
              // drawString with alignment only, without bold, italics or family.
              if (flip)
                csc.getDrawbuffer().drawString(
                    item.nicePrint(csc.getDispatcher().formatter), offx + i * sx + aloff,
                    -(-offy - (maxsizex - j - 1) * sy - shy), align);
              else
                csc.getDrawbuffer()
                    .drawString(item.nicePrint(csc.getDispatcher().formatter),
                        offx + j * sx + aloff, -(-offy - (maxsizey - i - 1) * sy - shy), align);
            }
          }
          break;
      }
      postHandleModifiers();
      return Nada.INSTANCE;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }

  /**
   * Draws inside gsave/grestore, so the alpha, colour and line size changes do not affect the
   * cells. The background is filled first so the lines lie on top of it. There are maxsizey+1
   * horizontal and maxsizex+1 vertical lines, then the outer frame is drawn again one size
   * thicker; 3 rows of 2 columns with sx = 100 and sy = 20 span 200 by 60.
   */
  private void drawBorder(int maxsizey, int maxsizex) {
    csc.getDrawbuffer().gsave();
    // Flip swaps rows and columns so the frame matches the transposed layout.
    if (flip) {
      int dummy = maxsizey;
      maxsizey = maxsizex;
      maxsizex = dummy;
    }
    csc.getDrawbuffer().setOrigin(homog1);
    if (back) {
      csc.getDrawbuffer().gsave();
      csc.getDrawbuffer().setAlpha(backalpha);
      csc.getDrawbuffer().setPolyColor(backcolor);
      csc.getDrawbuffer().setOrigin(homog1);
      csc.getDrawbuffer().fillAbsRect(0, 0, maxsizex * sx, maxsizey * sy);
      csc.getDrawbuffer().grestore();
    }

    for (int i = 0; i <= maxsizey; i++) {
      csc.getDrawbuffer().drawAbsSegment(0, i * sy, maxsizex * sx, i * sy);
    }
    for (int i = 0; i <= maxsizex; i++) {
      csc.getDrawbuffer().drawAbsSegment(i * sx, 0, i * sx, maxsizey * sy);
    }

    csc.getDrawbuffer().setLineSize(csc.getDrawbuffer().getLineSize() + 1);
    csc.getDrawbuffer().drawAbsSegment(0, maxsizey * sy, maxsizex * sx, maxsizey * sy);
    csc.getDrawbuffer().drawAbsSegment(0, 0, maxsizex * sx, 0);
    csc.getDrawbuffer().drawAbsSegment(maxsizex * sx, 0, maxsizex * sx, maxsizey * sy);
    csc.getDrawbuffer().drawAbsSegment(0, 0, 0, maxsizey * sy);
    csc.getDrawbuffer().grestore();
  }

  /**
   * Cell width and height used for all layout; the width and height modifiers replace them.
   */
  int sx = 100;
  int sy = 20;
  double sxd = 0.0;
  double syd = 0.0;
  int depth = 1;
  boolean flip = false;
  boolean border = true;

  /**
   * Resets back and syb before the parent's modifier handling. Modifiers whose value has the wrong
   * type are ignored. A list value for back sets the background colour, and both that and
   * backalpha also switch the background on.
   */
  void preHandleModifiers() {
    back = false;
    syb = false;
    sxd = 0.0;
    syd = 0.0;
    super.preHandleModifiers();
    for (int i = 0; i < getModifiers().size(); i++) {
      OpModifier mod = getModifiers().get(i);
      String key = mod.getKey();
      FormulaValue val = mod.argus[0].evaluate();
      if (key.equals("depth") && (val.getType() == COMPLEX)) {
        depth = (int) ((Complex) val).real;
        // Depth is clamped to 1..2, so a value of 5 becomes 2.
        if (depth < 1)
          depth = 1;
        if (depth > 2)
          depth = 2;
      }
      if (key.equals("width") && (val.getType() == COMPLEX)) {
        // The real part is truncated, so 80.7 gives a width of 80.
        sx = (int) ((Complex) val).real;
      }
      if (key.equals("height") && (val.getType() == COMPLEX)) {
        sy = (int) ((Complex) val).real;
        syb = true;
      }
      if (key.equals("flip") && (val.getType() == BOOL)) {
        flip = ((Bool) val).b;
      }
      if (key.equals("border") && (val.getType() == BOOL)) {
        border = ((Bool) val).b;
      }
      if (key.equals("back") && (val.getType() == BOOL)) {
        back = ((Bool) val).b;
      }
      if (key.equals("back") && (val.getType() == ENUM)) {
        backcolor.assign((CEnum) val);
        back = true;
      }
      if (key.equals("backalpha") && (val.getType() == COMPLEX)) {
        backalpha = ((Complex) val).real;
        back = true;
      }
    }
  }

  Vec backcolor = new Vec(1, 1, 1);
  double backalpha = 0.5;
  boolean back = true;

}
