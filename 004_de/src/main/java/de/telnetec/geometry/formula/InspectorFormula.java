/*
 * Looks up a named option on an extension value and returns it as text: the translated label, then
 * the key's type name in parentheses, then the value. The result is blank when the name is
 * undefined, the target is not an extension, or the option has no value. findInspectorField
 * supplies the key whose type name is shown.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.Vector;

public class InspectorFormula
  extends FormulaOperator
{
  public InspectorFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
     Expression target = this.args[0].evaluate();
     Expression nameArg;
    if (!(nameArg = this.args[1].evaluate()).isUndefined())
    {
       String name = this.args[1].evaluate().asString();
      if ((target instanceof Globals.Extension))
      {
         Globals.Extension extension;
         Object value;
        // A null from ExtensionValues.lookup returns before the key search, so the text is built
        // only for names that have a value.
        if ((value = ExtensionValues.lookup(extension = (Globals.Extension)target, name)) == null) {
          return BlankFormula.INSTANCE;
        }
         Globals.OptionKey key = findInspectorField(extension, name);
         String text = 
          Globals.MenuKeys.translate("inspector." + name) + " (" + key.getTypeName() + ") = " + ExtensionValues.toExpression(value).asString();
        return new StringValue(this.context, text);
      }
      return BlankFormula.INSTANCE;
    }
    return BlankFormula.INSTANCE;
  }
  
  // searches the extension and, depth first, its sub-extensions for the named option
  private Globals.OptionKey findInspectorField(Globals.Extension extension, String name)
  {
    Globals.OptionKey found = null;
    Vector keys = extension.getOptionKeys();
    // A match among this extension's own keys wins before any sub-extension is searched, and the
    // first match ends the loop.
    for (int i = 0; i < keys.size(); i++)
    {
       Globals.OptionKey candidate = (Globals.OptionKey)keys.elementAt(i);
      if (Globals.KeyNames.nameOf(candidate.getId()).equals(name))
      {
        found = candidate;
        break;
      }
    }
    if (found == null)
    {
      Globals.Extension[] extensions = extension.getExtensions();
      // The loop body is empty: the condition skips null entries and stops at the first
      // sub-extension whose recursive search finds the key, leaving it in found.
      for (int i = 0; (i < extensions.length) && (((extensions[i] == null) || ((found = findInspectorField(extensions[i], name)) == null))); i++) {}
    }
    return found;
  }
}
