/*
 * Script function inputs(element): lists the elements a geometric element is built from.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

import java.util.Vector;

@CindyScriptFunction(name = "inputs", arity = 1)
public class InputsFunction extends OperatorFormula
{
  public InputsFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    if (args[0].isUndefined()) return UndefinedValue.INSTANCE;
    MathValue mv = args[0].getResult();
    if (mv.getType() == 11)
    {
      CindyList l = new CindyList();
      PGElement bp = (PGElement) mv;
      // The list holds the element's direct inputs first, then whatever its algorithm adds through
      // collectInputs.
      PGElement[] ranging = bp.getInputs();
      for (final PGElement element : ranging)
        l.add(element);
      Vector v = new Vector();
      bp.algorithm.collectInputs(v);
      l.addAll(v);
      return l;
    }
    // Arguments not of type 11 give undefined.
    return UndefinedValue.INSTANCE;
  }
}
