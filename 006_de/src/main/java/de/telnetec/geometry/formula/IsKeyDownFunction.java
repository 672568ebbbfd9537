/*
 * Script function iskeydown(code): reports whether the key with that code is held, using the
 * pressed-key table from the document's ListenerLookup.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.ListenerLookup;

@CindyScriptFunction(name = "iskeydown", arity = 1)
public class IsKeyDownFunction extends OperatorFormula
{
  public IsKeyDownFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    MathValue mv = args[0].getResult();
    if (mv.getType() == 2)
    {
      Complex c = ((Complex) mv);
      int i = (int) c.real;
      Bool b = new Bool(false);
      // The real part is truncated, so 65.7 reads key 65. Codes outside 0..255 answer false
      // without touching the table; inside that range, a non-null entry means the key is pressed.
      if (i <= 255 & i >= 0)
      {
        b.value = ListenerLookup.forDocument(compiler.getDocument()).getPressedKeys()[i] != null;
      }
      return b;
    }
    reportWrongType();
    return UndefinedValue.INSTANCE;
  }
}
