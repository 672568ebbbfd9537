/*
 * Script function isreal(x): true for a type-2 number that Complex.isReal accepts. Strings, lists
 * and other values give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isreal", arity = 1)
public class IsRealFunction extends BoolFunction
{
  public IsRealFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 2)
    {
      b.value = ((Complex) mv).isReal();
    }
    else
    {
      b.value = false;
    }
  }
}
