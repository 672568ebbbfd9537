/*
 * Keeps a text formula and shows its evaluation in a single TextPG output. setText compiles the
 * text with the dispatcher's script compiler, wrapped according to mode, and refreshText runs the
 * compiled script and writes displayText according to the same mode. compileFormula reads the
 * output's dispatcher, so createOutput must run before setText. Mode must be set before setText
 * because it picks the wrapping.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;
import de.telnetec.math.Value;
import de.telnetec.ports.Dispatcher;

public class Calculation extends AbstractAlgorithm implements Calculable {

  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("de.telnetec.algorithms.Calculation");

  TextPG element;

  int textLength = 10;

  CompiledScript formula = null;

  CompiledScript moveFormula = null;

  String text = "";

  int mode;

  Value value;

  PGElement target;

  // class of the compiled formula implementation, resolved on first use
  static Class formulaClass;

  /**
   * Refreshes the text unless the formula's class is exactly the one loaded by name; that class is
   * resolved on the first call and cached in formulaClass.
   */
  public void attachOutline(Construction d) {
    if (this.formula != null
        && this.formula.getClass() != (formulaClass == null ? (formulaClass = Calculation
        .loadClass("de.telnetec.geometry.formula.dP"))
        
        : formulaClass))
      refreshText(null);
  }

  public boolean isConstructed() {
    return true;
  }

  public void setValue(Value v) {
    this.value = v;
  }

  public int getMode() {
    return this.mode;
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  /**
   * Clears the inputs, reattaches the outline if there is one, then recompiles the text under the
   * current mode.
   */
  public void reset(final String text) {
    setElements(new PGElement[] {});
    if (this.element.outline != null)
      attachOutline(this.element.outline);
    setText(text);
  }

  public String getText() {
    return this.text;
  }

  public void setText(String n) {
    this.text = n;
    this.formula = compileFormula(this.text);
  }

  public PGElement[] createOutput() {
    this.element = new TextPG();
    this.element.needsRedraw = true;
    output = new PGElement[] { this.element };
    this.element.algorithm = this;
    return output;
  }

  public void updateResult() {
    // In evaluation mode 1 the element's position follows what its outline returns.
    if (this.element.getEvaluationMode() == 1)
      this.element.position
          .set(this.element.outline.setCurrentElement(this.element));
    this.textLength = this.element.displayText.length();
  }

  public void refreshText(Attribute d) {
    if (this.element == null)
      return;
    // A mode outside 0 to 5 leaves formula null, so the text is shown followed by " = ?????".
    if (this.formula == null) {
      this.element.displayText = (new StringBuffer()).append(this.text)
          .append(" = ?????").toString();
      return;
    }
    // The result is stored even when null, before any mode-specific formatting.
    Value res = this.formula.execute();
    setValue(res);
    switch (this.mode) {
    // Mode 0 shows only the formatted value and mode 1 prefixes the text: with text a+b and a
    // value that formats as 3, they show 3 and a+b = 3.
    case 0:
      if (res == null) {
         this.element.displayText = (new StringBuffer()).append(this.text).append(" = _____").toString();
        return;
      }
      this.element.displayText =res.format(d);
      break;
    case 1:
      if (res == null) {
        this.element.displayText = (new StringBuffer()).append(this.text).append(" = _____").toString();
        return;
      }
      this.element.displayText = (new StringBuffer()).append(this.text).append(" = ").append(res.format(d)).toString();
      break;
    // The script already ran above; here it runs a second time with the compiler enabled, which is
    // disabled again afterwards, and the raw text is shown.
    case 2:
    {
      this.element.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(true);
      this.element.displayText=this.text;
      this.formula.execute();
      this.element.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(false);
      break;
    }
    // Mode 3 labels with the target's name and then runs the move script, with the compiler
    // enabled only around that call.
    case 3:
    {
      if (res == null) {
         this.element.displayText = (new StringBuffer()).append(this.target.name).append(" = _____").toString();
      } else {
         this.element.displayText = (new StringBuffer()).append(this.target.name).append(" = ").append(this.text).toString();
      }
      this.element.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(true);
      this.moveFormula.execute();
      this.element.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(false);
    }
    break;
    case 4:
      LOG.warn("Transformation?");
      break;
      
    case 5:
    {
      this.element.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(true);
      this.element.displayText=this.text;
      this.formula.execute();
      this.element.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(false);
      break;
    }
    }
  }

  public void addInput(PGElement el) {
    setElements(new PGElement[] { el });
  }

  /**
   * Mode 0, mode 1 and the value part of mode 3 use eval(text); modes 2 and 4 compile the text as
   * is; mode 5 uses eval(plot(text)), so x^2 becomes eval(plot(x^2)). Mode 3 also builds
   * moveto(targetName, text), and other modes return null.
   */
  private CompiledScript compileFormula(final String n) {
    Dispatcher w = this.element.dispatcher;
    CompiledScript r = null;
    switch (this.mode) {
    case 0: // eval text
    {
      r = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile((new StringBuffer()).append("eval(").append(n).append(")").toString(),"ParseFormula TEXT");
    }
    break;
    case 1: // eqn
    {
      r = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile((new StringBuffer()).append("eval(").append(n).append(")").toString(),"ParseFormula EQN");
    }
    break;
    case 2: { // plot
      r = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(n,"ParseFormula Plot");
    }
    break;
    case 3: { // move
      r = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile((new StringBuffer()).append("eval(").append(n).append(")").toString(),"ParseFormula MOVE EVAL");
      this.moveFormula = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile((new StringBuffer()).append("moveto(").append(this.target.name).append(",").append(n).append(")").toString(),"ParseFormula MOVE MOVETO");
    }
    break;
    case 4: { // Transform
      r = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(n,"ParseFormula Transformation");
      LOG.debug("Transformation");
    }
    break;
    case 5: {// plot
      r = w.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile((new StringBuffer()).append("eval(plot(").append(n).append("))").toString(),"ParseFormula Plot");
    }
    break;
    }
    return r;
  }

  public String describeElement(Attribute f) {
    return this.text;
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError carrying the original message.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
