package de.telnetec.parser;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.SyntaxHighlighter;

import javax.swing.JTextPane;

/**
 * for the ultra editor, load parts of a .cdy file.
 */
public class CdyCompiler extends ScriptCompiler {

  /**
   * Returned by getIdentifier; it equals the fully qualified class name.
   */
  public static final String ID = "de.telnetec.parser.CdyCompiler";

  /**
   * No analysis happens here. The text is loaded only on evaluate, and the result never reports an
   * error.
   */
  public CompiledCode condenseAndAnalyse(String exprin, String context) {
    return new CdyCode(this,exprin);
  }

  public String getIdentifier() {
    return ID;
  }

  public void shutdown() {
    // TODO remove this
  }

  public String getHumanReadableName() {
    return "CDY";
  }

  public void resetScriptRuntime() {
    // TODO unify an maintain this
  }

  public SyntaxHighlighter getHighlighterFor(JTextPane text) {
    return new CdyHighlighter(text);
  }

}
