/*
 * Two-operand formula that, when BinaryFormula finds both operands have type code 2, builds the
 * result with MatrixAlgorithm.combineAlternate; setVisible has no effect.
 */
package de.telnetec.geometry.formula;

public class ComplexCombineAltFormula
    extends BinaryFormula
    implements FormulaSink {
  public ComplexCombineAltFormula(CindyScriptCompiler c) {
    super(c);
  }

  protected de.telnetec.math.ElementVector combineComplex(de.telnetec.math.ElementVector a,
                                                            de.telnetec.math.ElementVector b) {
    return de.telnetec.math.MatrixAlgorithm.combineAlternate(a, b);
  }

  public void setVisible(boolean v) {
  }
}
