/*
 * Reports a matrix's shape as a two-entry list: the list's size, then the count from
 * matrixColumnNumber. For example, a three-row list for which matrixColumnNumber gives 2 yields
 * [3, 2]. A result of -1 from that method yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMatrixRowColumn extends Term {
  public OpMatrixRowColumn(CindyScriptCompiler dispatcher) { super(dispatcher);}

  public FormulaValue evaluate() {
    if (argus[0].isNull()) {
      return Nada.INSTANCE;
    }
    FormulaValue listValue = argus[0].evaluate().asEnum();
    // type 14: list
    if (listValue.getType() == ENUM) {
      CEnum enumeration = (CEnum)listValue;
      createBoolVal();
      int ind = enumeration.matrixColumnNumber();
      if(ind == -1) return Nada.INSTANCE;
      CEnum val = new CEnum();
      val.add(new Complex(enumeration.size()));
      val.add(new Complex(ind));
      return val;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
