/*
 * Stores the current time in milliseconds into the value of the script variable named timestamp,
 * then returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class TimestampFormula2 extends OperatorBase
{
  public TimestampFormula2(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  public Value evaluate()
  {
    Complex ret = (Complex)this.compiler.variables.lookup("timestamp").evaluate();
    ret.value = System.currentTimeMillis();
    return EmptyNode.EMPTY;
  }
}
