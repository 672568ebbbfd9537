/*
 * Binary complex operation that overwrites the left operand with the value of the right.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexAssignFormula extends ComplexBinaryFormula {
  public ComplexAssignFormula(CindyScriptCompiler c) {
    super(c);
  }

  void combine(Complex a, Complex b) {
    a.assign(b);
  }
}
