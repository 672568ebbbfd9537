/*
 * Script function inverse(m): converts the argument with toList and returns the list's inverse as
 * computed by CindyList.inverse.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "inverse", arity = 1)
public class InverseFunction extends OperatorFormula
{
  public InverseFunction(CindyScriptCompiler c)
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
    // toList runs before the type check, so any value it turns into a type-14 list is accepted.
    // All other values are reported as a wrong type.
    MathValue mv = args[0].getResult().toList();
    if (mv.getType() == 14)
    {
      final CindyList av = (CindyList) mv;
      return av.inverse();
    }
    else
    {
      reportWrongType();
      return UndefinedValue.INSTANCE;
    }
  }
}
