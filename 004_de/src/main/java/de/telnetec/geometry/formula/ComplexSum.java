/*
 * Adds the second complex operand to the first through Complex.add, which serves as this
 * operator's apply step.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexSum extends AbstractComplexOp {
   public ComplexSum(CindyScriptCompiler c) {
      super(c);
   }

   @Override
   final void apply(Complex m1, Complex m2) {
      m1.add(m2);
   }
}
