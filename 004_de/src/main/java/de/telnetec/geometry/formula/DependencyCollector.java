/*
 * Handles a definition node whose first argument reports type 9 and is then treated as a
 * FunctionCall. evaluate resolves and binds the called function; it then either lets the resolved
 * definition collect nodes from a copy of the call's arguments, or removes the function by name
 * from the namespace when resolution yields a null node. expandArgsInto merges the variables used
 * by the body (args[1]) into the caller's list, leaving out a defined plain variable and the
 * function's own parameters. evaluate returns the blank formula in every case.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

import java.util.ArrayList;

/**
 * binds the definition of a called function and collects the nodes it uses
 */
public final class DependencyCollector extends FormulaOperator {

	public DependencyCollector(CindyScriptCompiler context) {
		super(context);
	}

	 public final de.telnetec.math.Expression evaluate() {
	     
	      if (args[0].type() == 9) {
	          
	          FunctionCall fc = (FunctionCall) args[0];
	          FormulaNode f = fc.function.resolve();
	          fc.function.bind(f);
	          // A null resolution means no definition exists for this name, so the else branch
	          // drops the name from the namespace.
	          if (!f.isNull()) {
	                  ArrayList arguments = fc.arguments;
	                  // work on a copy so the call's argument list stays untouched
	                  ArrayList cptempLx = new ArrayList(arguments.size());
	                  for (FormulaNode node : (ArrayList<FormulaNode>) arguments) {
	                      cptempLx.add(node);
	                  }
	                  f.collectNodes(cptempLx);
	          } else {
	             
	              String v = fc.function.getName();
	              context.getPorts().namespace.removeFunction(v);
	          }
	      }
	      
	      return BlankFormula.INSTANCE;
	  }

	
	 @Override
	final public ArrayList expandArgsInto(ArrayList nodes,ArrayList cptempLx) {
	// With either side missing there is nothing to add, so the list comes back unchanged.
	if (args[0].isNull() || args[1].isNull()) 
		return nodes;
	
	FormulaNode t =  args[1];
	if (args[0] instanceof Variable) {
		// A plain variable on the left is the thing being defined, so it must not count as a
		// dependency of its own expression.
		nodes.remove(args[0]);
	}
	if (args[0].type() == 9 && t instanceof FormulaNode) {
		
		// The body's nodes go into a fresh list first, so the parameters can be removed before
		// anything reaches the caller's list.
		ArrayList nodes2 = new ArrayList(5);
		args[1].expandArgsInto(nodes2,cptempLx);
		FunctionCall fc = (FunctionCall) args[0];
		// the function's own parameters are no outside dependencies
		nodes2.removeAll(fc.arguments);
		for (Variable t2 : (ArrayList<Variable>)nodes2) {
			
			// Skipping entries already present keeps each variable once in nodes, even when
			// several definitions share it.
			if (!nodes.contains(t2)) {
				nodes.add(t2);
			}
		
		}
		
	}
	return nodes;
}

	 public final String toExpression() {
	        // Returns a fixed dotted string instead of rebuilding the definition's source text.
	        return ".....";
	    }

}
