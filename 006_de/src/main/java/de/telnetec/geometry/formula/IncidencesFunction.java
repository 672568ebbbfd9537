/*
 * Script function incidences(element): returns the elements recorded as incident with a geometric
 * element, leaving out hidden ones.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.ElementStyle;

import java.util.Vector;

@CindyScriptFunction(name = "incidences", arity = 1)
public class IncidencesFunction extends OperatorFormula
{
  public IncidencesFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    if (hasUndefinedArgument()) return UndefinedValue.INSTANCE;
    CindyList l = resultList();
    MathValue mv0 = args[0].getResult();
    // Any argument not of type 11 yields the empty list rather than undefined.
    if (mv0.getType() == 11)
    {
      PGElement obj = (PGElement) mv0;
      Vector in = obj.incidences;
      for (int i = 0; i < in.size(); ++i)
      {
        PGElement inc = (PGElement) in.elementAt(i);
        // Hidden elements are dropped; the rest keep their stored order.
        if (inc.style != ElementStyle.HIDDEN)
        {
          l.add(inc);
        }
      }
    }
    return l;
  }
}
