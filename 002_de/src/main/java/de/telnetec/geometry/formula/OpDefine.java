/*
 * Defines a variable or function from a formula without evaluating the formula. A plain variable
 * receives a new function whose right side is the formula. For a function-wrapper left side, the
 * wrapper's function gets the argument names and the formula as its body. Both branches return the
 * unevaluated right side. freeVars and plotVars report what the definition still depends on: they
 * drop the defined variable, and for functions they add the body's variables minus the parameters.
 * structuredPrint registers a function's parameter names with the compiler only while its two
 * children print.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;
import java.util.ArrayList;

/**  
 *		 d e f i n e
 *		/     \
 *	variable   formula
 *  
 **/
public class OpDefine extends Term {

    /**
     * Holds the last right side seen; evaluate, freeVars and plotVars each overwrite it.
     */
    FormulaValue val;

    public OpDefine(CindyScriptCompiler csc) {
        super(csc); 
    }

    @Override
    public FormulaValue evaluate() {
        if(argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;

        // The right side is stored as a body, not computed here, so its variables are read only
        // when the defined function is used.
        val=argus[1];
        if(argus[0] instanceof Variable){
            OwnFunction ownFunction;
                ownFunction = new OwnFunction(csc);
                ownFunction.setRightSide((Formula)val);
            ((Variable)(argus[0])).setValue(ownFunction);
        }

        if(argus[0].getType() == FUNCTIONWRAPPER && (val instanceof Formula)){
            FunctionWrapper fw = (FunctionWrapper)argus[0];
            // The wrapper's argument formulas become the parameter names that the body refers to.
            fw.getFun().setVarNames(fw.getArgs());
                fw.getFun().setRightSide((Formula)val);
        }
        return val;  
    }

    @Override
    public ArrayList<Variable> freeVars(ArrayList<Variable> list,ArrayList<Formula> done){
        if(argus[0].isNull() || argus[1].isNull())
            return list;
        val=argus[1];
        // Defining a variable removes it from the caller's list, but the right side's own
        // variables are not added here; for x = y + 1 only x is removed.
        if(argus[0] instanceof Variable)
            list.remove(argus[0]);

        if(argus[0].getType() == FUNCTIONWRAPPER && (val instanceof Formula)){
            // The body's variables are collected apart so the parameters can be subtracted before
            // merging. With parameter a and body a + b, tmp holds a and b, a is removed, and b
            // joins the list only if it is not already there.
            ArrayList<Variable> tmp = new ArrayList<Variable>();
            argus[1].freeVars(tmp,done);
            FunctionWrapper fw = (FunctionWrapper)argus[0];
            tmp.removeAll(fw.getArgs());
            for (Variable aTmp : tmp) {
                if (!list.contains(aTmp)) {
                    list.add(aTmp);
                }
            }
        }
        return list;
    }

    @Override
    public ArrayList<Variable> plotVars(ArrayList<Variable> list){
        if(argus[0].isNull() || argus[1].isNull())
            return list;
        val=argus[1];
        if(argus[0] instanceof Variable)
            list.remove(argus[0]);

        if(argus[0].getType() == FUNCTIONWRAPPER && (val instanceof Formula)){
            ArrayList<Variable> tmp = new ArrayList<Variable>();
            // Same merge as in freeVars, but using plotVars and with no done list.
            argus[1].plotVars(tmp);
            FunctionWrapper fw = (FunctionWrapper)argus[0];
            tmp.removeAll(fw.getArgs());
            for (Variable aTmp : tmp) {
                if (!list.contains(aTmp)) {
                    list.add(aTmp);
                }
            }
        }
        return list;
    }

    @Override
    public String operText() {
        return ".....";
    }

    @Override
    public void structuredPrint(PrintStream out,int indent) {
        // Indents by the given count of spaces before the identifier; each child is printed two
        // spaces deeper.
        for (int j = 0; j < indent; j++) {
            out.print(" ");
        }
        out.println(getIdentifier());
        if(argus[0].getType() == FUNCTIONWRAPPER){
            FunctionWrapper fw = (FunctionWrapper)argus[0];
            ArrayList<String> varnames = new ArrayList<String>();
            ArrayList<Formula> args = fw.getArgs();
            for (Formula arg : args) {
                String s = arg.getExpr();
                varnames.add(s);
            }
            // The parameter names are bound with the compiler only around the two child prints and
            // removed right after, so they apply to this definition's output alone.
            csc.addVarbindings(varnames);
            structuredPrint(argus[0],out,indent+2);
            structuredPrint(argus[1],out,indent+2);
            csc.remVarbindings(varnames);
        }else{
            structuredPrint(argus[0],out,indent+2);
            structuredPrint(argus[1],out,indent+2);
        }
    }

}
