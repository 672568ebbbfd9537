/*
 * Ordering test that compares only real parts, with a 1E-10 slack so that 1.00000000005 <= 1
 * holds, and compares strings lexicographically.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class LessEqualFormula extends AbstractEqualityOperator {
  public LessEqualFormula(CindyScriptCompiler c) {
    super(c);
  }

  boolean compareComplex(Complex a, Complex b) {
    return a.real <= b.real + 1E-10;
  }

  boolean compareStrings(String a, String b) {
    return a.compareTo(b) <= 0;
  }
}
