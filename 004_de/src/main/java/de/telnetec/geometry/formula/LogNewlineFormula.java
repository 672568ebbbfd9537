/*
 * Writes an empty line to the kernel log and returns blank without evaluating any argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * logs an empty line
 */
public class LogNewlineFormula extends CompoundFormula {
	
	  public LogNewlineFormula(CindyScriptCompiler compiler) {
		    super(compiler);
		  }

    @Override
    public final Expression evaluate() {
        context.getKernel().log("");
        return BlankFormula.INSTANCE;
    }
}
