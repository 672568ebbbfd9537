/*
 * Logical OR for OpBool; the single | reads both values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

public class OpOr extends OpBool {

  public OpOr(CindyScriptCompiler csc) {
    super(csc);
  }

  boolean comp(Bool b1, Bool b2) {
    return b1.getValue() | b2.getValue();
  }

}
