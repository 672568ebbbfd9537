/*
 * Sets the velocity of a point that carries a Mass behavior from a two-entry list; for example,
 * [2,3] gives vx 2 and vy -3.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec2;

public class SetMassVelocityFormula extends OperatorBase {

  public SetMassVelocityFormula(CindyScriptCompiler c) {
    super(c);
  }

  public de.telnetec.math.Value execute() {
    if (args[0].isEmpty() || args[1].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }

    de.telnetec.math.ElementVector pt = args[0].execute();
    de.telnetec.math.ElementVector point = evaluate(args[1]);

    // Nothing changes unless the compiler is enabled, the first operand is a relative point
    // element (type code 11) and the second is a pair. Points with another behavior are left
    // alone, and the result is always empty.
    if (((ScriptCompiler)compiler).enabled
          && pt.typeCode() == 11
          && (((PGElement)pt).isRelative())
          && point.typeCode() == 14
          && ((ComplexMatrix)point).isPair()) {

      PGElement p = (de.telnetec.geometry.PointElement)pt;
      if (p.getBehavior() != null && p.getBehavior() instanceof Mass) {
        Mass mass = (Mass)p.getBehavior();
        Vec2 v = ((ComplexMatrix)point).toVec2();
        mass.vx = v.x;
        mass.vy = -v.y; // y-Richtung ist umgekehrt
      }

    }

    return de.telnetec.math.EmptyNode.INSTANCE;
  }

}
