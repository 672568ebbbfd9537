/*
 * Computes the complex cross ratio of four arguments. It accepts either four complex numbers, used
 * directly, or four point lists, which are first mapped into the complex plane. Any other
 * combination stores the result and gives a blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class CrossRatioFormula
  extends FormulaOperator
{
  /**
   * Holders for the four points converted from lists, overwritten on each evaluation.
   */
  private Complex point1 = new Complex();
  private Complex point2 = new Complex();
  private Complex point3 = new Complex();
  private Complex point4 = new Complex();
  
  public CrossRatioFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
     Expression first = evaluateArg(this.args[0]);
     Expression second = evaluateArg(this.args[1]);
     Expression third = evaluateArg(this.args[2]);
     Expression fourth = evaluateArg(this.args[3]);
    // Type 2 values are cast to Complex as they are; setCrossRatio writes its answer into the
    // value returned by asComplex.
    if ((first.getType() == 2) && (second.getType() == 2) && (third.getType() == 2) && (fourth.getType() == 2))
    {
      Complex result = asComplex();
      result.setCrossRatio((Complex)first, (Complex)second, (Complex)third, (Complex)fourth);
      return result;
    }
    if ((first.getType() == 14) && (second.getType() == 14) && (third.getType() == 14) && (fourth.getType() == 14) && (((TupleList)first).isPointList()) && (((TupleList)second).isPointList()) && (((TupleList)third).isPointList()) && (((TupleList)fourth).isPointList()))
    {
      Complex result = asComplex();
      // each point (x, y) becomes the complex number x + i*y
      Vec vec;
      // With complex coordinates x = xr + i·xi and y = yr + i·yi, the number x + i·y has real part
      // xr − yi and imaginary part yr + xi; a real point (3, 4) becomes 3 + 4i.
      this.point1.set((vec = ((TupleList)first).toVec()).xr - vec.yi, vec.yr + vec.xi);
      this.point2.set((vec = ((TupleList)second).toVec()).xr - vec.yi, vec.yr + vec.xi);
      this.point3.set((vec = ((TupleList)third).toVec()).xr - vec.yi, vec.yr + vec.xi);
      this.point4.set((vec = ((TupleList)fourth).toVec()).xr - vec.yi, vec.yr + vec.xi);
      result.setCrossRatio(this.point1, this.point2, this.point3, this.point4);
      return result;
    }
    storeResult();
    return BlankFormula.INSTANCE;
  }
}
