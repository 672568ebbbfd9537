/*
 * Text value that is also its own formula node: execute, copy and simplify all return this object,
 * so every holder shares it and sees an in-place change made through IndexFormula.setElement.
 */
package de.telnetec.geometry.formula;

public class StringValue extends OperatorBase implements de.telnetec.math.Value {
  String text = "";

  public String labelFor(de.telnetec.geometry.Attribute a) {
    return emptyText();
  }

  public StringValue(CindyScriptCompiler c, String text) {
    super(null);
    setText(text);
  }

  public StringValue(CindyScriptCompiler c) {
    super(c);
  }

  public void setText(String s) {
    text = s;
  }

  public int typeCode() {
    return 13;
  }

  public boolean isOperator() {
    return false;
  }

  public boolean isBoolean() {
    return false;
  }

  /**
   * Only another string (type code 13) can compare, using String.compareTo; any other value gives
   * false.
   */
  public boolean isLessThan(de.telnetec.math.Value a) {
    if (a.typeCode() == 13) {
      String t = ((StringValue)a).text;
      return (text.compareTo(t) < 0);
    }
    return false;
  }


  public String emptyText() {
    return text;
  }

  public de.telnetec.math.Value copy() {
    return this;
  }

  public de.telnetec.math.Value execute() {
    return this;
  }

  public String simpleClassName() {
    return text;
  }

  public de.telnetec.math.Value simplify() {
    return this;
  }

  public String signature() {
    return "\"" + text + "\"";
  }

}
