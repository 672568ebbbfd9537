/*
 * Script function iseven(x): true for a real number whose half is whole. For example, 4 and -2
 * pass, while 3 (half 1.5) and non-real numbers fail.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "iseven", arity = 1)
public class IsEvenFunction extends BoolFunction
{
  public IsEvenFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 2)
    {
      Complex c = (Complex) mv;
      b.value = c.isReal()
        && Math.floor(c.real / 2) == c.real / 2;
    }
    else
    {
      b.value = false;
    }
  }
}
