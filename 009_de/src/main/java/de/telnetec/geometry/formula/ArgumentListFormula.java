/*
 * Holds a formula's argument vector together with a mode and a target formula; the target and the
 * default target both start as the shared empty node.
 */
package de.telnetec.geometry.formula;

import java.util.Vector;

public class ArgumentListFormula extends OperatorBase {


  protected int mode;
  protected Vector arguments;

  protected BaseFormula target = de.telnetec.math.EmptyNode.INSTANCE;

  private BaseFormula defaultTarget = de.telnetec.math.EmptyNode.INSTANCE;

  public void setTarget(BaseFormula a) {
    target = a;
  }

  public BaseFormula getDefaultTarget() {
    return defaultTarget;
  }

  public void setDefaultTarget(BaseFormula a) {
    defaultTarget = a;
  }


  public void setArguments(Vector a) {
    arguments = a;
  }

  /**
   * Refills the existing vector in place, so any code holding that vector sees the new entries;
   * arguments must already be set when this is called.
   */
  public void copyArguments(Vector a) {
    arguments.removeAllElements();
    for (int i = 0; i < a.size(); i++) {
      BaseFormula af = (BaseFormula) a.elementAt(i);
      arguments.addElement(af);
    }
  }

  public ArgumentListFormula(CindyScriptCompiler c) {
    super(c);
  }


}
