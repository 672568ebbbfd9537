/*
 * Builds a list value from the element formulas of a bracketed list such as [1,2,3]. setArgsf
 * stores one formula per element in argsf. Evaluation, free-variable and plot-variable collection,
 * and operator text all walk that vector in order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

/*
 *  comma separated list of items in [ and ]
 */
public class OpGenEnum extends Term {
    //[1,2,3]

    Vector argsf;//the element formulae

    public OpGenEnum(CindyScriptCompiler csc) {
        super(csc);                
    }

    public void setArgsf(Vector argsf) {
        this.argsf = argsf;
    }

    public Vector getArgsf() {
        return argsf;
    }

    public FormulaValue evaluate() {
        // A null argsf gives an empty list.
        CEnum vVal = createListVal();
        if (argsf == null) {
            return vVal;
        }
        for (int i = 0; i < argsf.size(); i++) {
            Formula formula = (Formula) argsf.elementAt(i);
            // A null element formula becomes Nada, so each position in the list still matches its
            // slot in argsf.
            if (formula != null) {
                vVal.add(formula.evaluate());
            } else {
                vVal.add(Nada.INSTANCE);//append dummy Object
            }
        }
        return vVal;
    }

    public void structuredPrintArgs(PrintStream s, int tab) {
        for (int i = 0; i < argsf.size(); i++) {
            Formula formula = (Formula) argsf.elementAt(i);
            structuredPrint(formula, s, tab);
        }
    }
    
    public ArrayList<Variable> freeVars(ArrayList<Variable> vars,ArrayList<Formula> visited) 
    {
      // Only the element formulas are visited, not the inherited argument array. The same holds
      // for plotVars below.
      if(argsf != null) {
      	for(int i=0;i<argsf.size();i++)
      	{	
      		Formula f = (Formula)argsf.get(i);	
      		if (f != null) f.freeVars(vars,visited);
      	}
      }
      return vars;
    }
    
    public ArrayList<Variable> plotVars(ArrayList<Variable> vars) 
    {
      if(argsf != null) {
        for(int i=0;i<argsf.size();i++)
        {	
          Formula f = (Formula)argsf.get(i);	
          if (f != null) f.plotVars(vars);
        }
      }
      return vars;
    }


    public String operTextArgs(){
        // Joins the element texts with commas inside brackets, e.g. elements 1, 2 and 3 give
        // [1,2,3], and a null argsf gives [].
        String s="[";
        if (argsf!=null){
         for (int i=0;i<argsf.size();i++){
            Formula formula = (Formula) argsf.elementAt(i);
             s += formula.operText();
             if (i<argsf.size()-1){
                 s += ",";
             }
         }
        }
        s += "]";
        return s;
    }
}
