/*
 * Reads and writes single entries of lists and characters of strings using 1-based indices.
 * execute returns the entry, or for strings a new one-character string. setElement stores a value
 * and then writes the changed list back through whatever produced it, so a nested index chain
 * updates its outer variable.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class IndexFormula extends OperatorBase {

  public IndexFormula(CindyScriptCompiler c) {
    super(c);
  }

  public void setElement(de.telnetec.math.Value newValue) {
    de.telnetec.math.ElementVector leftSide =
        args[0].execute().resolve();
    de.telnetec.math.ElementVector objBase = args[0].execute();
    de.telnetec.math.ElementVector index = evaluate(args[1]);

    if (leftSide.typeCode() == 14
        && index.typeCode() == 2) {

      ComplexMatrix l = (ComplexMatrix) leftSide;

      // The real part is truncated and shifted to 0-based: index 1 reads entry 0, while 0 or
      // anything past the size reports an error.
      int i = (int) ((Complex) index).realValue() - 1;
      if (i < 0 || i >= l.size()) {
        showError("Index out of range!");
        return;
      }
      l.set(i, newValue);
      //var ref
      if (args[0].typeCode() == 8) {
        ((VariableRef) args[0]).setValue(l);
        return;
      }

      if (args[0] instanceof IndexFormula) {
        ((IndexFormula) args[0]).setElement(l);
        return;
      }

      if (args[0] instanceof PropertyAccess) {
        ((PropertyAccess) args[0]).setValue(l.toPoint());
        return;
      }

    }

    if (objBase.typeCode() == 13
        && index.typeCode() == 2) {

      StringValue sv = (StringValue) objBase;

      int i = (int) ((Complex) index).realValue() - 1;
      if (i < 0 || i >= sv.text.length()) {
        showError("String index out of range!");
      } else {
        // The string object is changed in place, and the whole text of newValue replaces one
        // character: "abc" with index 2 and "X" becomes "aXc".
        sv.text = sv.text.substring(0, i) + newValue.emptyText()
                  + sv.text.substring(i + 1, sv.text.length());
      }

    }
  }


  public de.telnetec.math.Value execute() {

    if (args[0].isEmpty() || args[1].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    }

    de.telnetec.math.ElementVector leftSide =
        args[0].execute().resolve();
    de.telnetec.math.ElementVector objBase = args[0].execute();
    de.telnetec.math.ElementVector index = evaluate(args[1]);

    if (leftSide.typeCode() == 14
        && index.typeCode() == 2) {

      ComplexMatrix l = (ComplexMatrix) leftSide;

      int i = (int) ((Complex) index).realValue() - 1;
      if (i < 0 || i >= l.size()) {
        showError("Index out of range!");
        return de.telnetec.math.EmptyNode.INSTANCE;
      }

      return (de.telnetec.math.Value) l.get(i);
    }


    if (objBase.typeCode() == 13
        && index.typeCode() == 2) {

      StringValue sv = (StringValue) objBase;

      int i = (int) ((Complex) index).realValue() - 1;
      if (i < 0 || i >= sv.text.length()) {
        showError("String index out of range!");
        return de.telnetec.math.EmptyNode.INSTANCE;
      }

      StringValue sr = newString();
      sr.text = "" + sv.text.charAt(i);
      return sr;
    }

    reportError();
    return de.telnetec.math.EmptyNode.INSTANCE;
  }

}
