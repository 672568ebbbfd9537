package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * This script command evaluates its argument, which must be a String, and then
 * constructs an object of that class and returns it wrapped in an
 * ObjectWrapper.
 */
public class OpJava extends Term {
    public OpJava(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }    
    
    public FormulaValue evaluate() {
        if(argus[0].isNull()) csc.getAssignments().addKonsoleText("___");
        FormulaValue val = evaluateAndVal(argus[0]);
        String s=null;
        if (!val.isNull()){
        	s=val.nicePrint();
        }
        Object o=null;
    
        if(s!=null){
        	try {
        		Class c=Class.forName(s);
				o = c.newInstance();
        	} catch (InstantiationException e) {
				return Nada.INSTANCE;
			} catch (IllegalAccessException e) {
				return Nada.INSTANCE;
			} catch (ClassNotFoundException e) {
				return Nada.INSTANCE;
			}
		return new ObjectWrapper(o);
        }
        return Nada.INSTANCE;
    }
}
