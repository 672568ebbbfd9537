package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

//inserts the terms of a function call
//argument: FormulaString containing function name;
//returns Tree containing terms of a known function
//returns Nada if function named in argument is unknown
public class OpFunctionBody extends OpTermTree {

    public OpFunctionBody(CindyScriptCompiler csc) {
        super(csc);                
    }
    public FormulaValue evaluate() {
        // The argument term itself is used as the value, not evaluated, so it has to be a literal
        // string term.
        FormulaValue value = (FormulaValue) argus[0]; 
        if (value.getType() == STRING) {
            String str = ((FormulaString) value).string;
            OwnFunction func = csc.getDispatcher().namespace.getFunction(str);
            // An unknown function name falls through to Nada.
            if (func != null) {
                return createTree(func.rightSide);
            }
        }
        return Nada.INSTANCE;
    }

}
