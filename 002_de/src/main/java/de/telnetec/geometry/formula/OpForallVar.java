/*
 * Loop variant with three arguments, a list, a loop variable and a body, so the script names its
 * own variable instead of using the shared run variable.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public class OpForallVar extends OpForall {
    public OpForallVar(CindyScriptCompiler csc) {
        super(csc);                
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()
                || argus[2].isNull()) {
            return Nada.INSTANCE;
        }
        return super.evaluate();
    }

    void setControllingVariables() {
        enumeration = argus[0].evaluate().asEnum();
        prog = argus[2];
        // The second argument is the loop variable. If it is not a variable, the inherited
        // consistencyTest fails and evaluate reports a type mismatch.
        lauf = argus[1];
    }
    
    public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) 
    {
    	super.freeVars(vars,visited);
    	// The named loop variable is bound by the loop, so it is removed from the free variables
    	// here and from the plot variables below.
    	if(argus[1] instanceof Variable)
      {
    		Variable var=(Variable)argus[1];
    		vars.remove(var);
      }    	
        return vars;
    }
    
    public ArrayList<Variable> plotVars(ArrayList<Variable> vars) 
    {
      super.plotVars(vars);
      if(argus[1] instanceof Variable)
      {
        Variable var=(Variable)argus[1];
        vars.remove(var);
      }      
      return vars;
    }
    
}
