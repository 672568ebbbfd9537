/*
 * Replaces the left complex with random integers drawn from Comparisons.random, bounded by the
 * truncated real and imaginary parts of the right operand; a part that truncates to zero or below
 * gives 0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class RandomFormula extends ComplexBinaryFormula {
  public RandomFormula(CindyScriptCompiler c) {
    super(c);
  }

  void combine(Complex a, Complex b) {
    double ra = 0;
    double ia = 0;

    if ((int) b.real > 0) {
      ra = Comparisons.random.nextInt((int) b.real);
    }
    if ((int) b.imag > 0) {
      ia = Comparisons.random.nextInt((int) b.imag);
    }
    a.set(ra, ia);
  }
}
