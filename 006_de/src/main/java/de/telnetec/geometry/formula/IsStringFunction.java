/*
 * Script function isstring(x): true exactly when the value has type code 13, the code the import
 * functions require for names.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isstring", arity = 1)
public class IsStringFunction extends BoolFunction
{
  public IsStringFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    b.value = mv.getType() == 13;
  }
}
