package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isundefined", arity = 1)
public class IsUndefinedFunction extends OperatorFormula
{
  public IsUndefinedFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    Bool b = resultBool();
    b.value = true;
    // No undefined check comes first, because an undefined argument is the case that must answer
    // true.
    MathValue mv = args[0].getResult();
    // Only type code 0 keeps the preset true.
    if (mv.getType() != 0)
    {
      b.value = false;
    }
    return b;
  }
}
