package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;

public class OpCreateLocalVar extends Term {
  Object val; 

  public OpCreateLocalVar(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  /**
   * The argument is not evaluated. Only a Variable node creates a local variable; anything else
   * gives Nada.
   */
  public FormulaValue evaluate() {
  	if (argus[0].isNull()){
	  return Nada.INSTANCE;
	}
  	
    // We make a case destinction first.
    // If there was no assignment before then the argument is a Variable
    // and should become getting created.
    Formula erg = Nada.INSTANCE;
    if (argus[0].getType() == VARIABLE) {
      erg = ((Variable)argus[0]).createLocalVar();
    }
    return erg;
  }

  public void structuredPrint(PrintStream os, int indent) {
    for (int i=0; i<indent; i++) os.print(" ");
    os.println(getIdentifier());
    // Printing has a side effect: the argument's expression is registered as a variable binding.
    csc.addVarbinding(argus[0].getExpr());
    structuredPrint(argus[0], os, indent+2);
  }

  public String operText( ) {
    return ".....";
  }
 
}
