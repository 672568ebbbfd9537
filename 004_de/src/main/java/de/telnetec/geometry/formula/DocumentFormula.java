/*
 * Evaluates to a DocumentElement for the context's current port. If there is none, it falls back
 * to the active window's port, or to blank when running headless.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.Port;

public class DocumentFormula
  extends FormulaOperator
{
  public DocumentFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
    Port port;
    if ((port = this.context.getCurrentPort()) == null)
    {
      if (Globals.Preferences.isHeadless()) {
        return BlankFormula.INSTANCE;
      }
      // Reached only with no current port outside headless mode.
      return new DocumentElement(this, Application.getInstance().getActiveWindow().getPort());
    }
    return new DocumentElement(this, port);
  }
}
