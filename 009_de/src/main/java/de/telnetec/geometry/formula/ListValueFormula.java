/*
 * Returns the inverse of a list-valued operand, or the empty node when inverse yields null, and
 * reports an error for any other operand type.
 */
package de.telnetec.geometry.formula;

public class ListValueFormula extends OperatorBase {
  public ListValueFormula(CindyScriptCompiler c) {
    super(c);
  }

  public de.telnetec.math.Value execute() {

    de.telnetec.math.ElementVector a =
        args[0].execute().resolve();
    if (a.typeCode() == 14) {
      ComplexMatrix r = ((ComplexMatrix) a).inverse();
      if (r == null) {
        return de.telnetec.math.EmptyNode.INSTANCE;
      }
      return r;
    }
    reportError();
    return de.telnetec.math.EmptyNode.INSTANCE;
  }

}
