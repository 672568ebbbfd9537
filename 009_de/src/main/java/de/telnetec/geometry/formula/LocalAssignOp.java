/*
 * Defers to the parent evaluation but returns empty when either argument is empty, and names the
 * second argument as the current variable when it is a VariableRef.
 */
package de.telnetec.geometry.formula;

public class LocalAssignOp extends DerivedOperator {

		public LocalAssignOp(CindyScriptCompiler c) { 			
			super(c);
		}

		
		
		protected VariableRef currentVariable() {
			if (args[1] instanceof VariableRef)
				return (VariableRef) args[1];
			return super.currentVariable();
		}



		public de.telnetec.math.Value evaluate() {
		if (args[0].isEmpty() || args[1].isEmpty())
				return de.telnetec.math.EmptyNode.INSTANCE;
		return super.evaluate();
		}

}
