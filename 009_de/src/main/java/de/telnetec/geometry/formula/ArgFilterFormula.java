/*
 * Adapts the parent range loop to three operands and keeps the second operand out of the free
 * variables it reports.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

import java.util.Vector;

public class ArgFilterFormula
    extends ForRangeFormula {

  Vec2 offset = new Vec2();
  Complex scale = new Complex();

  public ArgFilterFormula(CindyScriptCompiler c) {
    super(c);
  }

  void prepare() {

    // The operand order differs from the field order: the first operand is evaluated now, the
    // second becomes the target and the third becomes the body.
    variable = args[0].execute();
    body = args[2];
    target = args[1];

  }

  public de.telnetec.math.Value execute() {
    if (args[0].isEmpty() || args[1].isEmpty() || args[2].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }

    return super.execute();
  }


  // the range variable passed as second argument is not a free variable
  public Vector collectVariables(Vector variables) {
    super.collectVariables(variables);
    if (args[1] instanceof VariableRef) {
      variables.remove(args[1]);
    }
    return variables;
  }



}
