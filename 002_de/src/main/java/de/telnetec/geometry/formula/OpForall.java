/*
 * Runs a body once for each element of a list, with the namespace's run variable bound to the
 * current element. evaluate first calls setControllingVariables, which subclasses override to pick
 * the list, the body and the loop variable. It then checks them with consistencyTest before
 * looping.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public class OpForall extends Term {
    Formula lauf;
    FormulaValue enumeration;
    Formula prog;

    public OpForall(CindyScriptCompiler csc) {
        super(csc);                
    }

    boolean consistencyTest() {
        return enumeration.getType() == ENUM
                && lauf.getType() == VARIABLE;
    }

    void setControllingVariables() {
        enumeration = argus[0].evaluate().asEnum();
        prog = argus[1];
        lauf = csc.getDispatcher().namespace.runVar;
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        // This must run before consistencyTest, because the fields it fills start out null.
        setControllingVariables();
        if (consistencyTest()) {
            CEnum enumeration = (CEnum) this.enumeration;
            ((Variable) lauf).createLocalVar();
            // An empty list, or an interrupt before the first pass, leaves the result as Nada.
            // Otherwise the result is the body's value for the last element that ran.
            FormulaValue result = Nada.INSTANCE;
            for (int i = 0; i < enumeration.size(); i++) {
                // Breaking out still reaches removeLocalVar after the loop, so the local binding
                // opened before the loop is closed.
                if (testForInterruptAndShowMessage()) {
                    break;
                }
                FormulaValue el = enumeration.get(i);
                ((Variable) lauf).setValue(el);
                result = prog.evaluate();
            }
            ((Variable) lauf).removeLocalVar();
            return result;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
    
    public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) 
    {
    	super.freeVars(vars,visited);
        // The loop binds the run variable, so it does not count as free in the whole expression
        // even when the body uses it.
        vars.remove(csc.getDispatcher().namespace.runVar);
        return vars;
    }
}
