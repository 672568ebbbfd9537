/*
 * Script function import(name): finds a script file on disk, compiles it and returns the result of
 * evaluating it. getResult tries up to three directories in turn. tryLoad tries each name as given
 * and with .cs appended. loadFile reads the file, checks it lies inside the directory, and
 * compiles it. The last compiled text and its compilation are kept in fields, so reading identical
 * text again reuses the earlier compilation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@CindyScriptFunction(name = "import", arity = 1)
public class ImportFunction extends OperatorFormula
{
  private InputStream input;
  /**
   * Text of the file last compiled, compared with freshly read text to decide whether compiling is
   * needed.
   */
  private String source = "";
  /**
   * Most recent compilation; getResult evaluates it after any successful load.
   */
  private ScriptValue formula;

  public ImportFunction(CindyScriptCompiler c)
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
    if (mv.getType() == 13)
    {
      VariableReference vr =
        (VariableReference) compiler.getDocument().variables
          .lookup("loaddirectory");
      String inDir = ((StringValue) vr.getResult()).value;
      String inFName = mv.asString();
      // Search order: first the directory held in the script variable loaddirectory, then the
      // folder of the document's own file if there is one, then the application base directory.
      // The first load that succeeds is evaluated.
      if (tryLoad(inDir, inFName)) { return formula.getResult(); }
      File philib = compiler.getDocument().getFile();
      if (philib != null && tryLoad(philib.getParent(), inFName)) { return formula
        .getResult(); }
      if (tryLoad(Application.getBaseDirectory().getAbsolutePath(),
        inFName)) { return formula.getResult(); }

      reportError("Cannot load " + inFName);
      return UndefinedValue.INSTANCE;
    }
    else
    {
      reportWrongType();
      return UndefinedValue.INSTANCE;
    }
  }

  private boolean tryLoad(String inDir, String inFName)
  {
    // Example: import("lib") tries lib and then lib.cs in the same directory before moving on.
    return loadFile(inDir, inFName) || loadFile(inDir, inFName.concat(".cs"));
  }

  private boolean loadFile(String inDir, String inFName)
  {
    System.out.println("Loading from dir " + inDir);
    if (!source.equals(inFName))
    {
      File inf = new File(inDir, inFName);
      System.out.println("opening " + inf.getAbsolutePath());
      String inps;
      try
      {
        // A null or empty directory is checked against the current working directory.
        File base = new File(inDir == null || inDir.isEmpty() ? "." : inDir);
        if (!isWithin(base, inf))
        {
          System.err.println("not within " + base.getAbsolutePath() + ": "
            + inFName);
          return false;
        }
        input = new FileInputStream(inf);

        BufferedInputStream bis = new BufferedInputStream(input);
        StringBuilder sb = new StringBuilder();

        while (true)
        {
          int p = bis.available();
          if (p <= 0) break;
          byte[] b = new byte[p];
          bis.read(b, 0, p);
          sb.append(new String(b));
        }
        inps = sb.toString();

        System.out.println("input = " + inps);
        if (!source.equals(inps))
        {
          formula = (ScriptValue) compiler.compile(inps,
            inFName);
          source = inps;
        }
        bis.close();
        return true;
      }
      catch (Exception e)
      {
        System.err.println(e);
        return false;
      }
      finally
      {
        if (input != null) try { input.close(); } catch (IOException ignored) { }
      }
    }
    return false;
  }

  private static boolean isWithin(File base, File f) throws IOException
  {
    String b = base.getCanonicalPath();
    String p = f.getCanonicalPath();
    // The appended separator stops a sibling such as /a/bc from passing as inside /a/b. Canonical
    // paths settle .. segments before comparing.
    String prefix = b.endsWith(File.separator) ? b : b + File.separator;
    return p.equals(b) || p.startsWith(prefix);
  }
}
