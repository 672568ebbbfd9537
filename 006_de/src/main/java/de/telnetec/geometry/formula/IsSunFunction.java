/*
 * Script function issun(x): true only for a point whose attached animation is a Sun. Points
 * without an animation, points with other animations, and non-points all give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "issun", arity = 1)
public class IsSunFunction extends BoolFunction
{
  public IsSunFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && mv instanceof PGPoint
      && ((PGPoint) mv).getAnimation() != null
      && ((PGPoint) mv).getAnimation() instanceof Sun)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
