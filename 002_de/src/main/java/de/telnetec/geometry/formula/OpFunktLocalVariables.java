/*
 * Opens a local binding for each argument that is a variable and pushes that variable on the
 * compiler's stack. Other arguments are skipped, and the result is Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;

public class OpFunktLocalVariables extends Term
{
	Object val;
	
	public OpFunktLocalVariables(CindyScriptCompiler csc)
	{
		super(csc);                
	}
	
	public FormulaValue evaluate()
	{
		for(Formula arg : argus)
		{
			if(arg.getType()==VARIABLE)
			{
				((Variable)arg).createLocalVar();
				// The push records each variable whose local binding was just created, in argument
				// order.
				csc.pushVStack(arg);
			}
		}
		return Nada.INSTANCE;
	}
	
	//contrary to superclass, no output
    public void structuredPrint(PrintStream s, int tab) {
    	
    }
    public String operText(){
        // A fixed placeholder is used as the operator text.
        return ".....";
    }
	
}
