/*
 * Turns a point-like list into one complex number x + i·y, where the coordinates may themselves be
 * complex. The real part is xr−yi and the imaginary part is yr+xi. Two-entry vectors are read
 * directly, while other vectors go through asVec3 and normalizeZ first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpComplexFromPt extends Term {
  public OpComplexFromPt(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }
  
  public FormulaValue evaluate() {
    if (argus[0].isNull())
      return Nada.INSTANCE;
    FormulaValue f=evaluateAndVal(argus[0]);
    if (f.getType()!=ENUM || ! ((CEnum)f).isVec2()) {
      if (f.getType()==ENUM && ((CEnum)f).isVec()) {
	Complex erg=createComplexVal();
	Vec h=((CEnum)f).asVec3();
        h.normalizeZ();
	erg.assign(h.xr-h.yi, h.yr+h.xi);
	return erg;
      }
      typeMismatchIfNoNada();
      return Nada.INSTANCE;
    }
    Complex erg=createComplexVal();
    Vec2 v=((CEnum)f).asVec2();
    // Example: a real point (3, 4) has xr=3, yr=4 and xi=yi=0, so the result is 3+4i.
    erg.assign(v.xr-v.yi, v.yr+v.xi);
    return erg;
  }
}
