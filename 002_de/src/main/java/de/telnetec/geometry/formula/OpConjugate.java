/*
 * Conjugates its argument. A complex number has its imaginary part negated, so 2+3i becomes 2−3i
 * in a new Complex. For a list, conjugate is applied to a copy of the evaluated list, not to the
 * list itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpConjugate extends Term {
  public OpConjugate(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
	if (argus[0].isNull()){
        return Nada.INSTANCE;	  
	}
    FormulaValue a = evaluateAndVal(argus[0]);
    if (a.getType()==COMPLEX) {
      Complex erg=createComplexVal();
      Complex arg=((Complex)a);
      erg.assign(arg.real, -arg.imag);
      return erg;
    }else if (a.getType()==ENUM){
        CEnum ce = (CEnum)a.copy();
        ce.conjugate();
        return ce;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
