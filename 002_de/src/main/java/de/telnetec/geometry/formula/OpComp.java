/*
 * Evaluates both operands and hands them to a subclass test: comp for two complex numbers, compstr
 * for two strings, each result wrapped in a fresh Bool from createBoolVal. Mixed types, other
 * types, or a complex pair failing isAlmostReal give Nada instead of a boolean.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * Binary tests (greater, lower & co.)
 */
public abstract class OpComp extends Term {
  protected OpComp(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  abstract boolean comp(Complex a, Complex b);
  abstract boolean compstr(String a, String b);

  public FormulaValue evaluate() {
    FormulaValue a = argus[0].evaluate();
    FormulaValue b = argus[1].evaluate();
    if (a.getType() == COMPLEX && b.getType() == COMPLEX) {
      Bool boolVal = createBoolVal();
      Complex aa = (Complex)a ;
      Complex bb = (Complex)b ;

      // Both values must pass isAlmostReal; if either fails, Nada is returned rather than a false
      // result.
      if (aa.isAlmostReal() && bb.isAlmostReal()) {
	boolVal.assign(comp(aa, bb));
	return boolVal;
      }
      return Nada.INSTANCE;
    }
    else if (a.getType() == STRING && b.getType() == STRING) {
      Bool boolVal = createBoolVal();
      boolVal.assign(compstr(((FormulaString)a).string, ((FormulaString)b).string));
      return boolVal;
    }
    return Nada.INSTANCE;
  }
}
