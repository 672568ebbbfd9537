/*
 * Tests whether a list holds an element equal, by FormulaHelper.equal, to the second value, and
 * returns a new Bool. The scan stops at the first match, and an empty list gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpContains extends Term {
  public OpContains(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
	if (argus[0].isNull() || argus[1].isNull() ){
	  return Nada.INSTANCE;
	}
	  
    FormulaValue a = argus[0].evaluate().asEnum();
    FormulaValue b = argus[1].evaluate();
    if ( a.getType()==ENUM && ! b.isNull()) {
      Bool boolVal = createBoolVal();
      boolVal.b=false;
      CEnum enum1=(CEnum)a;
      // An interrupt ends the scan; the result is then false unless a match was already found.
      for (int i=0; i<enum1.size() && !boolVal.b
	     && !testForInterruptAndShowMessage(); i++) {
	FormulaValue el1 = enum1.get(i);
        boolVal.b=FormulaHelper.equal(el1, b);
      }
      return boolVal;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE; 
  }
}
