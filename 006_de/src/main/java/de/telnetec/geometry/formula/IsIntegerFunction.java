/*
 * Script function isinteger(x): true for a real number equal to its own floor, so 2.0 passes and
 * 2.5 fails. Non-real and non-numeric values give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isinteger", arity = 1)
public class IsIntegerFunction extends BoolFunction
{
  public IsIntegerFunction(CindyScriptCompiler c)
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
        && Math.floor(c.real) == c.real;
    }
    else
    {
      b.value = false;
    }
  }
}
