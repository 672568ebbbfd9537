/*
 * Two-operand formula that supplies the combineComplex hook by delegating to
 * MatrixAlgorithm.combine; setVisible has an empty body, so visibility calls change nothing.
 */
package de.telnetec.geometry.formula;

public class ComplexCombineFormula extends BinaryOperandFormula {
  public ComplexCombineFormula(CindyScriptCompiler c) {
    super(c);
  }

  protected de.telnetec.math.ElementVector combineComplex(de.telnetec.math.ElementVector a,
                                                            de.telnetec.math.ElementVector b) {
    return de.telnetec.math.MatrixAlgorithm.combine(a, b);
  }

  public void setVisible(boolean v) {
  }
}
