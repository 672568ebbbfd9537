/*
 * Script function isspring(x): true only for a line whose attached animation is a Spring. Lines
 * without an animation, lines with other animations, and non-lines all give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isspring", arity = 1)
public class IsSpringFunction extends BoolFunction
{
  public IsSpringFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && mv instanceof PGLine
      && ((PGLine) mv).getAnimation() != null
      && ((PGLine) mv).getAnimation() instanceof Spring)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
