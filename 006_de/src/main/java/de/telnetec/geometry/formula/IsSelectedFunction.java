/*
 * Script function isselected(x): for a type-11 value, returns the element's isSelected state; any
 * other value gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isselected", arity = 1)
public class IsSelectedFunction extends BoolFunction
{
  public IsSelectedFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11)
    {
      b.value = ((PGElement) mv).isSelected();
    }
    else
    {
      b.value = false;
    }
  }
}
