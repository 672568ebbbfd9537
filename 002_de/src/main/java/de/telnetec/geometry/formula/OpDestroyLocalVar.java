/*
 * Ends the local binding of a variable and returns the value the variable had inside that binding.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;

public class OpDestroyLocalVar extends Term {
	Object val;
	
	public OpDestroyLocalVar(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	  
      @Override
      public FormulaValue evaluate() {
            if (argus[0].isNull()) return Nada.INSTANCE;
            if (argus[0].getType() == VARIABLE) {
                  // The value is read before removeLocalVar, so it comes from the inner binding.
                  FormulaValue ret = argus[0].evaluate();
                  ((Variable) argus[0]).removeLocalVar();
                  return ret;
            }
            return Nada.INSTANCE;
      }

      @Override
      public String operText() {
            return ".....";
      }
      
      @Override
      public void structuredPrint(PrintStream out, int indent) {
            for (int j = 0; j < indent; j++) {
                  out.print(" ");
            }
            out.println(getIdentifier());
            structuredPrint(argus[0] ,out, indent + 2);
            csc.remVarbinding(argus[0].getExpr());
        }


}
