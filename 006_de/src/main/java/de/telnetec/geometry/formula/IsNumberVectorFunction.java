/*
 * Script function isnumbervector(x): true when the argument is a list that
 * CindyList.isNumberVector accepts.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "isnumbervector", arity = 1)
public class IsNumberVectorFunction extends OperatorFormula
{
  public IsNumberVectorFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   *
   */
  @Override
  public final MathValue getResult()
  {
    if (args[0].isUndefined()) return UndefinedValue.INSTANCE;
    MathValue mv = args[0].getResult();
    Bool b = resultBool();
    if (mv.getType() == 14)
    {
      final CindyList av = (CindyList) mv;
      b.value = av.isNumberVector();
    }
    else
    {
      // Non-list values give false; only an undefined argument makes the result undefined.
      b.value = false;
    }

    return b;
  }
}
