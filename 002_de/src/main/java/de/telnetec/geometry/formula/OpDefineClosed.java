/*
 * Defines a variable or function from a formula as define does, but also captures values. The
 * right side becomes an unevaluated body: a new function for a plain variable, or the wrapper's
 * function with its arguments as parameter names. Then each free variable found is evaluated
 * immediately and stored in that function as a binding. The right side is returned unevaluated.
 * freeVars differs from plain define in that a plain-variable definition also reports the right
 * side's variables. structuredPrint binds parameter names around the children exactly as define
 * does.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;
import java.util.ArrayList;

public class OpDefineClosed extends Term {

    /**
     * Holds the last right side seen; evaluate and freeVars both overwrite it.
     */
    FormulaValue val;

    public OpDefineClosed(CindyScriptCompiler csc){
    super(csc); 
    }


    @Override
    public FormulaValue evaluate(){
        if(argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;
        val=argus[1];
        if(argus[0] instanceof Variable){
            OwnFunction ownFunction;
                ownFunction = new OwnFunction(csc);
                ownFunction.setRightSide((Formula)val);
            
            // Free variables go into a fresh list and each is evaluated now, so with b holding 3,
            // a closed definition over a + b stores the pair b and 3 in the function.
            ArrayList<Variable> tmp = new ArrayList<Variable>();
            freeVars(tmp);
            for (Variable var : tmp) {
                ownFunction.addBinding(var, var.evaluate());
            }
            ((Variable) (argus[0])).setValue(ownFunction);
        }

        if(argus[0].getType() == FUNCTIONWRAPPER && (val instanceof Formula)){
            FunctionWrapper fw = (FunctionWrapper) argus[0];
            // Parameter names are set before the body, matching the plain define order.
            fw.getFun().setVarNames(fw.getArgs());
                fw.getFun().setRightSide((Formula)val);

            // The same capture step as for a plain variable, applied to the wrapper's function.
            ArrayList<Variable> tmp = new ArrayList<Variable>();
            freeVars(tmp);
            for (Variable aTmp : tmp) {
                fw.getFun().addBinding(aTmp, aTmp.evaluate());
            }
        }
        return val;

    }

    @Override
    public ArrayList<Variable> freeVars(ArrayList<Variable> list,ArrayList<Formula> done){
        if(argus[0].isNull() || argus[1].isNull())
            return list;
        val=argus[1];
        // A closed definition evaluates its right side's variables when it is made, so those
        // variables are reported too, merged without duplicates; the defined variable itself is
        // removed first.
        if(argus[0] instanceof Variable){
            Variable var = (Variable)(argus[0]);
            list.remove(var);
            ArrayList<Variable> tmp = new ArrayList<Variable>();
            argus[1].freeVars(tmp,done);
            for (Variable aTmp : tmp) {
                if (!list.contains(aTmp)) {
                    list.add(aTmp);
                }
            }
        }

        // For functions the parameters are subtracted from the body's variables before merging, as
        // in define.
        if(argus[0].getType() == FUNCTIONWRAPPER && (val instanceof Formula)){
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
    public String operText() {
        return ".....";
    }

    @Override
    public void structuredPrint(PrintStream out,int indent) {
        // Indents by the given count of spaces; children print two spaces deeper.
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
            // Parameter names are bound with the compiler only while the two children print, then
            // removed.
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
