/*
 * Binds the right-hand formula either to a variable on the left or, when the left has type code 9
 * and the right is a BaseFormula, to that call's definition. Binding only happens while the
 * compiler is enabled. collectVariables follows the same two cases to work out which variables
 * remain free.
 */
package de.telnetec.geometry.formula;

import java.util.Vector;

public class AssignOp extends OperatorBase {

	de.telnetec.math.Value result3;


	public AssignOp(CindyScriptCompiler c) { 			
		super(c);
	}
	
	public de.telnetec.math.Value evaluate() {
		if (args[0].isEmpty() || args[1].isEmpty())
			return de.telnetec.math.EmptyNode.INSTANCE;

		// The right-hand node itself, not an evaluated value, is what gets bound and returned.
		result3 = args[1]; 
		
		// Assign to variable
		if (compiler.enabled && args[0] instanceof VariableRef) 
			((VariableRef)args[0]).assign(result3);
		
		// Save function definition	
		if (compiler.enabled && args[0].typeCode() == 9 
		    && result3 instanceof BaseFormula) {
		    // The call's previous arguments are removed from its definition before the new body is
		    // added as an argument.
		    FunctionCall fc = (FunctionCall) args[0];
		    fc.getDefinition().removeArgs(fc.getArgs());
		    fc.getDefinition().addArg((BaseFormula) result3);
		}
	    	
		return result3;
	}
	
	public Vector collectVariables(Vector result) {
		if (args[0].isEmpty() || args[1].isEmpty())
			return result;

		result3 = args[1];
    		
		// The assigned variable is not free
		if (args[0] instanceof VariableRef) 
			result.remove(args[0]);
    		
		// Free variables of a function body, without its parameters
		if (args[0].typeCode() == 9
				&& result3 instanceof BaseFormula) {
			Vector vars = new Vector();
			args[1].collectVariables(vars);
			// The call's own parameters are bound inside the body, so they are removed before
			// merging, and names already in result are not added a second time.
			vars.removeAll(((FunctionCall) args[0]).getArgs());
			for (int i = 0; i < vars.size(); i++) {
				Object o = vars.elementAt(i);
				if (!result.contains(o))
					result.add(o);
			}
		}

		return result;
	}

	public String signature() {
		return "....."; 
	}

 
}
