/*
 * While the compiler is enabled, pushes a new frame on each argument that has type code 8 and
 * ignores the rest; it always returns empty.
 */
package de.telnetec.geometry.formula;

public class PushScopeOp extends OperatorBase {

	public PushScopeOp(CindyScriptCompiler c) { 			super(c);
	}

	public de.telnetec.math.Value evaluate() {

   	if (compiler.enabled) 
        for (int i = 0; i < args.length; i++) {
	    BaseFormula arg = args[i];
	    if (arg.typeCode() == 8) 
		((VariableRef) arg).push();
	}
	
	return de.telnetec.math.EmptyNode.INSTANCE;
	}

	public String signature() { 
		return "....."; 
	}
	
	
}
