package de.telnetec.parser;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.FormulaString2;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.FileOps;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/**
 * Implementation of a little copy-paste machine engine.
 * Analyse paste and insert. A bit more complicated than I first thought,
 * due to the non-obligatory declarations
 */
public class CdyCode implements CompiledCode {

  private CdyCompiler compiler;
  private String exprin;

  /**
   * Holds only the source text. Nothing is parsed here, and every call to evaluate loads it again.
   */
  public CdyCode(CdyCompiler compiler, String exprin) {
    this.compiler = compiler;
    this.exprin = exprin;
  }

  public FormulaValue evaluate() {

    // TODO implement this as a repeatable thingy
    Dispatcher dispatcher = compiler.getDispatcher();
    
    // Marks the existing elements, so that after loading the snippet only the new, unmarked ones
    // are moved to the compiler's port.
    dispatcher.mark();
    FileOps.load(dispatcher, exprin, false, new Hashtable());
    dispatcher.relocateUnmarked(compiler.getPort());
    dispatcher.construction.hasChanged = true;
    // is this needed?
    dispatcher.sendProgram();
    
    // Evaluation yields no value of its own. The fixed string only signals that a Cdy snippet ran.
    return new FormulaString2("<Cdy>");
  }
  
  
  /**
   * @see de.telnetec.api.scripting.CompiledCode#isErrorMessage()
   */
  public boolean isErrorMessage() {
    return false;
  }

  /**
   * @see de.telnetec.api.scripting.CompiledCode#getScriptCompiler()
   */
  public ScriptCompiler getScriptCompiler() {
    return compiler;
  }
}
