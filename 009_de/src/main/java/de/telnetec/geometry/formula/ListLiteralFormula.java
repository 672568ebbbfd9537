/*
 * Builds a fresh list on each execute by running every element formula in order; it also prints
 * itself as bracketed text and gathers variables from its elements.
 */
package de.telnetec.geometry.formula;

import java.util.Vector;

public class ListLiteralFormula extends OperatorBase {

  Vector elements;

  public ListLiteralFormula(CindyScriptCompiler c) {
    super(c);
  }

  public void setElements(Vector e) {
    elements = e;
  }

  public de.telnetec.math.Value execute() {
    ComplexMatrix result = newList();

    if (elements == null) {
      return result;
    }
    for (int i = 0; i < elements.size(); i++) {
      BaseFormula e = (BaseFormula) elements.elementAt(i);
      // A null slot becomes the empty node so that later entries keep their positions.
      if (e != null) {
        result.add(e.execute());
      } else {
        result.add(de.telnetec.math.EmptyNode.INSTANCE);
      }
    }

    return result;
  }


  /**
   * Joins the element descriptions with commas and no spaces, e.g. "[a,b]", and gives "[]" when
   * there are no elements.
   */
  public String argListString() {
    String args2 = "[";
    if (elements != null) {
      for (int i = 0; i < elements.size(); i++) {
        BaseFormula a = (BaseFormula) elements.elementAt(i);
        args2 += describeArg(a);

        if (i < elements.size() - 1) {
          args2 += ",";
        }
      }
    }
    return args2 + "]";
  }

  public Vector collectVariables(Vector variables) {
    if (elements != null) {
      for (int i = 0; i < elements.size(); i++) {
        BaseFormula f = (BaseFormula) elements.get(i);
        if (f != null) {
          f.collectVariables(variables);
        }
      }
    }
    return variables;
  }
}
