/*
 * Builds a text explaining one attribute of an inspectable target: the localised attribute name,
 * the explanation from Attribute.explain and the current value. It returns Nada for a null key, a
 * target that is not inspectable, or an attribute with no value. findAtt first matches the key
 * against the target's own attribute ids, then searches its children depth first, returning the
 * first match.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.Intl;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpExplainAttribute extends Term {

  public OpExplainAttribute(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    FormulaValue target = argus[0].evaluate();
    FormulaValue keyv = argus[1].evaluate();
    if (keyv.isNull())
      return Nada.INSTANCE;
    // The key is the printed form of the second argument, which is evaluated a second time here.
    String key = argus[1].evaluate().nicePrint();
    if ((target instanceof Inspectable)) {
      Inspectable inspTrg = (Inspectable) target;
        Object val = OpGetAttribute.findValue(inspTrg, key);
        if (val == null)
          return Nada.INSTANCE;
        Attribute att = findAtt(inspTrg, key);
        // The localisation key is "inspector." followed by the key, so the key "size" is looked up
        // as "inspector.size".
        String ret = Intl.getString("inspector." + key) + " (" + att.explain() + ") = "
            + OpGetAttribute.toFormulaValue(val).nicePrint();
        return new FormulaString(csc, ret);
    }
    return Nada.INSTANCE;
  }

  private Attribute findAtt(Inspectable inspTrg, String key) {
    Attribute ret = null;
    Vector atts = inspTrg.getInspectableAttributes();
    for (int i = 0; i < atts.size(); i++) {
      Attribute att = (Attribute) atts.elementAt(i);
      if (ATT.Helper.attToString(att.getId()).equals(key)) {
        ret = att;
        break;
      }
    }
    // The children are searched only when the target itself has no matching attribute, and null
    // children are skipped.
    if (ret == null) {
      Inspectable[] children = inspTrg.getInspectableChildren();
      for (int i = 0; i < children.length; i++) {
        Inspectable child = children[i];
        if (child != null) {
          ret = findAtt(child, key);
          if (ret != null)
            return ret;
        }
      }
    }
    return ret;
  }
}
