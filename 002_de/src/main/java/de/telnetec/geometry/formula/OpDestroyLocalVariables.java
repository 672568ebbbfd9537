/*
 * Ends the local bindings of every variable argument. The result is the last argument's value when
 * that argument is a variable, and Nada otherwise.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;

public class OpDestroyLocalVariables extends Term {
	Object val;
	
	public OpDestroyLocalVariables(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	  
      @Override
      public FormulaValue evaluate() {
            FormulaValue ret = Nada.INSTANCE;
            // At least one argument is expected. The last argument is evaluated before any binding
            // is removed, so it gives the value from the inner scope.
            Formula last=argus[argus.length-1];
            if(last instanceof Variable) ret=last.evaluate();
            
            for(int i=0;i<argus.length;i++) {
                  Formula o=argus[i];
                  if(o.getType()==VARIABLE) {
                        ((Variable)o).removeLocalVar();
                  }
            }
            return ret;
      }
	  
      @Override
      public void structuredPrint(PrintStream out, int indent) {
      }

      @Override
      public String operText() {
            return ".....";
      }


}
