/*
 * Computes the cross product of two list arguments taken as 3-vectors and returns it as a list;
 * undefined input or a failed conversion gives a blank result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class CrossProductFormula
  extends FormulaOperator
{
  /**
   * Scratch vector that every evaluation of this instance reuses to receive the product before it
   * is turned into a list.
   */
  private Vec tempVector = new Vec(0.0D, 0.0D, 0.0D);
  
  public CrossProductFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
    if (!this.args[0].isUndefined() && !this.args[1].isUndefined())
    {
      Expression first = evaluateListArg(this.args[0]);
      Expression second = evaluateListArg(this.args[1]);
      if (!first.isUndefined() && !second.isUndefined())
      {
        Vec firstVec = ((TupleList)first).toVec();
        Vec secondVec = ((TupleList)second).toVec();
        // A null from toVec means the list could not be read as a vector, and the result is then
        // blank.
        if ((firstVec != null) && (secondVec != null))
        {
          this.tempVector.cross(firstVec, secondVec);
          TupleList result;
          (result = this.tempVector.toList()).variant = 0;
          // two lists of variant 1 give variant 2 and vice versa
          if ((((TupleList)first).variant == 1) && (((TupleList)second).variant == 1)) {
            result.variant = 2;
          }
          if ((((TupleList)first).variant == 2) && (((TupleList)second).variant == 2)) {
            result.variant = 1;
          }
          return result;
        }
        return BlankFormula.INSTANCE;
      }
      // Reached when an argument evaluates to undefined although its formula did not report
      // undefined beforehand.
      storeResult();
      return BlankFormula.INSTANCE;
    }
    return BlankFormula.INSTANCE;
  }
}
