/*
 * Draws a one-column grid of rows onto the compiler's drawing sink, placed by a transform taken
 * from a pair or triple matrix, with one row per entry of the list argument. execute reads the
 * named options, fills an optional translucent background, and sets the transform and grid colour.
 * It then runs the hooks setupRows, beginPlot and plotPoint, which are empty here, for the complex
 * entries, draws the grid and frame, and calls endPlot. The option fields keep their values
 * between calls, and readOptions resets only some of them. Nothing is drawn unless the script
 * context is enabled.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class GridPlotter extends OperatorBase {

  /**
   * Transform handed to the sink, filled in execute from the position matrix with its third and
   * fourth components negated.
   */
  Vec tmpVector = new Vec();

  /**
   * Set when a height option is given; readOptions clears it on every call.
   */
  boolean hasHeight = false;
  /**
   * Cell width in drawing units, from the width option; without that option the value from earlier
   * calls stays.
   */
  int width = 200;
  /**
   * Row height in drawing units, from the height option; it also persists across calls.
   */
  int cellHeight = 40;
  int gridStep = 3;
  double xOffset = 0;
  double yOffset = 0;
  int divisions = 1;
  /**
   * Swaps the row and column counts in drawAxes and drawBackground.
   */
  boolean reversed = false;
  /**
   * From the border option; when true, the grid lines and frame are drawn.
   */
  boolean showBorder = true;
  Vec backColor = new Vec(1, 1, 1);
  Vec gridColor = new Vec(0.8, 0, 0);
  /**
   * Opacity used for the background fill, from the backalpha option.
   */
  double backAlpha = 0.5;
  /**
   * readOptions clears this flag; the back and backalpha options can set it again.
   */
  boolean drawBack = true;
  /**
   * endPlot closes a sink path only when this is set; readOptions clears it.
   */
  boolean drawFrame;

  public GridPlotter(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public Value execute() {
    Term x;
    // Both arguments must be defined, and the second must also convert to a non-null list.
    if (args[0].isUndefined() || args[1].isUndefined())
      return EmptyNode.INSTANCE;
    x = evaluate(args[0]);
    ArrayList list = args[1].evaluate().asCindyList();
    if (list == null)
      return EmptyNode.INSTANCE;
    if (x.typeCode() == 14) {
      if (((ScriptContext) compiler).enabled) {
        // Options are read before any drawing, so this call's width, height and background
        // settings apply.
        readOptions();

        int xOffset = 0;
        int yOffset = 1;
        // matrixOffset is the column count handed to drawBackground and drawAxes, so the grid is
        // one cell wide.
        int matrixOffset = 1;

        // A pair fills four transform slots and fixes the last two to 1 and 0, while a triple
        // fills all six; any other matrix draws nothing.
        if (((ComplexMatrix) x).isPair()) {
          Vec2 v = ((ComplexMatrix) x).toVec2();
          tmpVector.set(v.x, v.y, -v.z, -v.w, 1.0, 0.0);
        } else if (((ComplexMatrix) x).isTriple()) {
          Vec v = ((ComplexMatrix) x).toVec3();
          tmpVector.set(v.x, v.y, -v.z, -v.w, v.u, v.v);
        } else {
          return EmptyNode.INSTANCE;
        }

        int m;

        m = list.size();

        // The background goes first so the grid lines are drawn over it.
        if (drawBack)
          drawBackground(m, matrixOffset);
        // drawBackground also sets this transform, but it must be set here too because the
        // background is optional.
        compiler.getSink().setTransform(tmpVector);
        compiler.getSink().setColor(gridColor);
        beginPlot();
        setupRows(list.size());

        // Only entries with type code 2 reach plotPoint, together with their index and the row
        // count.
        for (int i = 0; i < list.size(); i++) {
          if (reversed)
            continue;
          Value value = (Value) list.get(i);
          if (value.typeCode() == 2) {
            plotPoint(i, (Complex) value, matrixOffset, m);
          }
        }

        if (showBorder) {
          drawAxes(m, matrixOffset);
        }
        endPlot();
      }
    }
    return EmptyNode.INSTANCE;
  }

  protected void setupRows(int size) {
  }

  protected void beginPlot() {
  }

  protected void plotPoint(int i, Complex complex, int matrixOffset, int m) {
  }

  /**
   * Draws lines+1 horizontal and cells+1 vertical lines, then a frame one unit wider. With 4 rows,
   * one column, width 200 and height 40, the horizontal lines fall at y = 0, 40, …, 160 across x
   * 0..200, and the vertical lines at x = 0 and 200.
   */
  private void drawAxes(int m, int x) {
    compiler.getSink().beginPath();
    int cells = x;
    int lines = m;

    if (reversed) {
      int t = cells;
      cells = lines;
      lines = t;
    }

    for (int i = 0; i <= lines; i++) {
      compiler.getSink().drawLine(0, i * cellHeight, cells * width, i * cellHeight);
    }

    for (int i = 0; i <= cells; i++) {
      compiler.getSink().drawLine(i * width, 0, i * width, lines * cellHeight);
    }

    // The frame is drawn one unit wider; the previous line width is set again afterwards.
    compiler.getSink().setLineWidth(compiler.getSink().getLineWidth() + 1);
    compiler.getSink().drawLine(0, lines * cellHeight, cells * width, lines * cellHeight);
    compiler.getSink().drawLine(0, 0, cells * width, 0);
    compiler.getSink().drawLine(cells * width, 0, cells * width, lines * cellHeight);
    compiler.getSink().drawLine(0, 0, 0, lines * cellHeight);
    compiler.getSink().endPath();
    compiler.getSink().setLineWidth(compiler.getSink().getLineWidth() - 1);
  }

  /**
   * Fills cells·width by lines·cellHeight at opacity backAlpha, for example 200 by 160 for 4 rows
   * of height 40 in one column of width 200.
   */
  private void drawBackground(int m, int x) {

    int cells = x;
    int lines = m;

    if (reversed) {
      int t = cells;
      cells = lines;
      lines = t;
    }

    if (drawBack) {
      compiler.getSink().beginPath();

      compiler.getSink().setAlpha(backAlpha);
      compiler.getSink().setColor(backColor);

      compiler.getSink().setTransform(tmpVector);

      compiler.getSink().fillRect(0, 0, cells * width, lines * cellHeight);

      compiler.getSink().endPath();
    }

  }

  /**
   * Applies each named attachment only when its value has the expected type code, so a width given
   * as a string is ignored. Later attachments with the same name overwrite earlier ones.
   */
  void readOptions() {
    drawFrame = false;
    drawBack = false;
    hasHeight = false;

    xOffset = 0;
    yOffset = 0;

    for (int i = 0; i < getAttachments().size(); i++) {
      NamedArgument attachment = (NamedArgument) getAttachments().get(i);
      String name = attachment.getName();
      Term result = attachment.args[0].evaluate();
      if (name.equals("width") && result.typeCode() == 2) {
        // The int cast truncates toward zero, so 150.7 becomes 150.
        width = (int) ((Complex) result).real;
      }
      if (name.equals("height") && result.typeCode() == 2) {
        cellHeight = (int) ((Complex) result).real;
        hasHeight = true;
      }
      if (name.equals("border") && result.typeCode() == 1) {
        showBorder = ((BooleanValue) result).value;
      }
      if (name.equals("back") && result.typeCode() == 1) {
        drawBack = ((BooleanValue) result).value;
      }
      // A colour matrix given for back both sets backColor and switches the background on.
      if (name.equals("back") && result.typeCode() == 14) {
        backColor.setFromMatrix((ComplexMatrix) result);
        drawBack = true;
      }
      // Giving backalpha alone is enough to enable the background.
      if (name.equals("backalpha") && result.typeCode() == 2) {
        backAlpha = ((Complex) result).real;
        drawBack = true;
      }
    }
  }

  /**
   * Closes a sink path only when drawFrame is set.
   */
  void endPlot() {
    if (drawFrame)
      compiler.getSink().endPath();
  }
}
