/*
 * Base for two-operand formulas: when both operands evaluate to type code 2, the combineComplex
 * hook makes the result, and otherwise the parent's evaluation runs.
 */
package de.telnetec.geometry.formula;

public abstract class BinaryFormula
    extends AbstractReductionFormula
    implements FormulaSink {


  protected BinaryFormula(CindyScriptCompiler c) {
    super(c);
  }


  void prepareOperands() {
    leftSide = args[0].execute().resolve();
    matrixSlot = args[1];
    activeMatrix = BaseFormula.resolveVariables(compiler.variables);
  }

  public de.telnetec.math.Value execute() {
    // An empty operand short-circuits to the empty node before either side is evaluated.
    if (args[0].isEmpty() || args[1].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }

    de.telnetec.math.ElementVector av = evaluate(args[0]);
    de.telnetec.math.ElementVector bv = evaluate(args[1]);

    if (av.typeCode() == 2 && bv.typeCode() == 2) {
      return (de.telnetec.math.Value) combineComplex(av, bv);
    }
    return super.execute();
  }


}
