/*
 * Script function importurl(name): fetches a script relative to the document's URL, decodes it as
 * UTF-8, compiles it and returns its evaluation. Unlike import, nothing is cached, so every call
 * fetches and compiles again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.FileOps;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

@CindyScriptFunction(name = "importurl", arity = 1)
public class ImportUrlFunction extends OperatorFormula
{
  private ScriptValue formula;

  public ImportUrlFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    if (args[0].isUndefined()) return UndefinedValue.INSTANCE;
    MathValue mv = args[0].getResult();
    // Any argument not of type 13 is reported as a wrong type.
    if (mv.getType() == 13)
    {
      String inFName = mv.asString();
      String inps = "";
      byte[] answer;
      try
      {
        // A failed fetch is reported with the I/O message and yields undefined.
        answer = FileOps.fetchRelativeUrl(
          compiler.getDocumentUrl(), inFName);
      }
      catch (IOException e)
      {
        reportError("Cannot load URL " + inFName + "due to "
          + e.getMessage());
        return UndefinedValue.INSTANCE;
      }

      try
      {
        try
        {
          inps = new String(answer, "UTF8");
        }
        catch (UnsupportedEncodingException e1)
        {
          e1.printStackTrace();
          reportError("input must use UTF8 encoding, which it does not");
          return UndefinedValue.INSTANCE;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      formula = (ScriptValue) compiler.compile(inps, inFName);
      // A null compile result yields undefined instead of being evaluated.
      if (formula == null) return UndefinedValue.INSTANCE;
      return formula.getResult();
    }
    else
    {
      reportWrongType();
      return UndefinedValue.INSTANCE;
    }
  }
}
