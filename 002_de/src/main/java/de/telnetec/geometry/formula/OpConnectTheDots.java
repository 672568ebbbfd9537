/*
 * Draws the points of a list as one polyline via the draw buffer. Modifiers are pre- and
 * post-handled around the drawing. The result is always Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.util.ArrayList;

public class OpConnectTheDots extends OpDraw
{
	public OpConnectTheDots(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  Vec homog1=new Vec(0,0,0);
  Vec homog2=new Vec(0,0,0);
  CEnum enn=new CEnum();
  
  /**
   * Rebuilt on each evaluation of a list with more than one entry. It collects flipped-Y 3-vectors
   * that are passed to drawPolyLine.
   */
  private ArrayList<Vec> segments;
  boolean saved;
  
  @SuppressWarnings("unchecked")
  public FormulaValue evaluate() {
    if (argus[0].isNull()) {
      return Nada.INSTANCE;
    }
    FormulaValue a = evaluateAndVal(argus[0]);
    if (a.getType() == ENUM) {
      CEnum en = (CEnum)a;
      preHandleModifiers();
      // A list with fewer than two entries draws nothing, but the modifiers are still handled on
      // both sides.
      if (en.size() > 1) {
        segments = new ArrayList<Vec> ();
        Vec v = null; 
        boolean first = true; 
        // An interrupt stops the loop, and the partly built list is still drawn.
        for (int i=0; i<en.size() && !testForInterruptAndShowMessage(); i++) {
          // Re-adding the previous point pairs up endpoints. For points p0, p1, p2, the list
          // becomes p0, p1, p1, p2.
          if (v!=null & !first) {
            segments.add(v);
          }
          if (v!=null & first) {
            first = false;
          }
          v = null;
          FormulaValue obi = en.get(i);
          // Geometric elements are replaced by their defaultVal, so both point elements and
          // coordinate lists are accepted.
          if (obi.getType()==PGELEMENT) obi=((PGElement)obi).defaultVal();
          if (obi.getType() == ENUM) {
            CEnum vv = (CEnum)obi;
            if (vv.isVec() || vv.isVec2()) {
              v = vv.asVec3();
              v.flipY();
              segments.add(v);
            }
          }
        }
        if (segments.size()>0) {
          csc.getDrawbuffer().drawPolyLine(segments);
        }
      }
      postHandleModifiers();
      return Nada.INSTANCE;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
