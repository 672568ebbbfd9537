package de.telnetec.geometry.formula;

import de.telnetec.inspector.Inspectable;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * inspect(target, key, value): sets an inspector attribute by name on the target or its
 * inspectable children, the counterpart of inspect(target, key). The value is passed in its
 * printed form, the same form the attribute reads from files.
 */
public class OpSetAttribute extends Term {

  public OpSetAttribute(CindyScriptCompiler csc) {
    super(csc);                
  }

  public FormulaValue evaluate() { 
    FormulaValue target = argus[0].evaluate();
    FormulaValue keyv = argus[1].evaluate();
    FormulaValue value = evaluateAndVal(argus[2]);
    if (!keyv.isNull() && !value.isNull() && target instanceof Inspectable) {
      // The key is the printed form of the second argument, as in inspect(target, key).
      String key = keyv.nicePrint();
      if (setValue((Inspectable) target, key, value.nicePrint()))
        csc.getDispatcher().repaint();
    }
    return Nada.INSTANCE;
  }

  /**
   * Depth-first search in the order of OpGetAttribute.findValue: the target's own attribute wins,
   * then the first child, in order, that has one.
   *
   * @return true if an attribute of that name was found
   */
  protected static boolean setValue(Inspectable target, String key, String value) {
    if (Inspectable.Helper.setAttribute(target, key, value))
      return true;
    Inspectable[] inspectableChildren = target.getInspectableChildren();
    for (Inspectable child : inspectableChildren)
      if (child != null && setValue(child, key, value))
        return true;
    return false;
  }
}
