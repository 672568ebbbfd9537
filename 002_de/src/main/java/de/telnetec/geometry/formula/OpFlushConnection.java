/*
 * Flushes the writer of a communication bundle passed as the single argument, and always returns
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpFlushConnection extends Term {
    
    public OpFlushConnection(CindyScriptCompiler csc) {
        super(csc);                
    }
    
    public FormulaValue evaluate() {
        // A missing argument gives Nada before anything is evaluated.
        if (argus[0].isNull()) return Nada.INSTANCE;
       
        FormulaValue value = argus[0].evaluate();
        // Only a wrapped Java object can hold a bundle, and a wrapped object of another class is
        // passed over without effect. Any value that is not an object goes through
        // typeMismatchIfNoNada.
        if (value.getType() == JAVAOBJECT) {
            Object out = ((ObjectWrapper)value).getObject();
            if (out instanceof CommBundle) {
                CommBundle cb = (CommBundle)out;
                cb.getWriter().flush();
            }
            return Nada.INSTANCE;
        }
        else typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
    
}
