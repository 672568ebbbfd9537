/*
 * Less-than comparison. Numbers compare by real part only, so 1+5i < 2 holds; strings compare in
 * String.compareTo order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpLt extends OpComp {
  public OpLt(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

    @Override
    boolean comp(Complex a, Complex b) {
        return a.real < b.real;
    }

    @Override
    boolean compstr(String a, String b) {
        return a.compareTo(b) < 0;
    }
}
