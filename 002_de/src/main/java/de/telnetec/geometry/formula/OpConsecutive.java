/*
 * Builds the list of neighbouring pairs of a list, so [a,b,c] gives [[a,b],[b,c]]. A list of zero
 * or one element gives an empty list, because the bound size()-1 is then at most zero. An
 * interrupt ends the loop with the pairs collected so far.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpConsecutive extends Term {
  public OpConsecutive(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull())
      return Nada.INSTANCE;
    FormulaValue a = argus[0].evaluate().asEnum();
    if (a.getType() == ENUM) {
      CEnum aval = (CEnum)a;
      CEnum extended = createListVal();
      for (int i=0; i<aval.size()-1
	     && !testForInterruptAndShowMessage(); i++) {
	FormulaValue el1 = aval.get(i);
	FormulaValue el2 = aval.get(i+1);
	CEnum pair = new CEnum();
	pair.add(el1);
	pair.add(el2);
	extended.add(pair);
      }
      return extended;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
