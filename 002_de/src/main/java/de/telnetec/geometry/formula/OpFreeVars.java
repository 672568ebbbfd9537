/*
 * Returns, as a list, the free variables that the argument's expression tree reports through
 * freeVars.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

import java.util.ArrayList;
import java.util.Iterator;

public class OpFreeVars extends Term {

    public OpFreeVars(CindyScriptCompiler csc) {
        super(csc);                
    }

    public FormulaValue evaluate() {
        ArrayList<Variable> vars = new ArrayList<Variable>();
        CEnum vVal = createListVal();
        // With a null argument the list stays empty. Otherwise the variables are added in the
        // order freeVars collected them.
        if (!argus[0].isNull()) {
            argus[0].freeVars(vars);   
            Iterator i = vars.iterator();
            while (i.hasNext()) {
                FormulaValue var = (Variable)i.next();
                vVal.add(var);                
            }
        }
        return vVal;
    }
    
}
