/*
 * Turns a list into the list of its neighbouring pairs, e.g. [a,b,c] into [[a,b],[b,c]]; lists
 * with fewer than two entries give an empty list, and non-lists report an error.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public class PairwiseFormula extends OperatorBase {
  public PairwiseFormula(CindyScriptCompiler c) {
    super(c);
  }

  public de.telnetec.math.Value execute() {
    if (args[0].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }
    de.telnetec.math.ElementVector a = args[0].execute().resolve();
    if (a.typeCode() == 14) {
      ComplexMatrix result = newList();
      ArrayList v = (ComplexMatrix) a;
      // An abort request ends the loop early and returns the pairs built so far.
      for (int e = 0; e < v.size() - 1 && !checkAborted(); e++) {
        de.telnetec.math.Value d = (de.telnetec.math.Value) v.get(e);
        de.telnetec.math.Value d2 = (de.telnetec.math.Value) v.get(e + 1);

        ComplexMatrix r = new ComplexMatrix();
        r.add(d);
        r.add(d2);
        result.add(r);
      }
      return result;
    } else {
      reportError();
      return de.telnetec.math.EmptyNode.INSTANCE;
    }
  }
}
