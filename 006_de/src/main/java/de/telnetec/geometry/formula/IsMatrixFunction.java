/*
 * Script function ismatrix(x): for a list, true when matrixColumns reports a column count rather
 * than -1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "ismatrix", arity = 1)
public class IsMatrixFunction extends OperatorFormula
{
  public IsMatrixFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    if (args[0].isUndefined()) return UndefinedValue.INSTANCE;
    MathValue mv = args[0].getResult();
    if (mv.getType() == 14)
    {
      final CindyList av = (CindyList) mv;
      Bool b = resultBool();
      b.value = av.matrixColumns() != -1;
      return b;
    }
    // Unlike isnumbermatrix, a non-list argument gives undefined instead of false.
    return UndefinedValue.INSTANCE;
  }
}
