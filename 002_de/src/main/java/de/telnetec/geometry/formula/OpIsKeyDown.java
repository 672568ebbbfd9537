/*
 * Script command that reports whether the key with a given numeric index is held, by looking it up
 * in the pressed-key array of the dispatcher's GenericListener.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.GenericListener;

public class OpIsKeyDown extends Term{
    public OpIsKeyDown(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        FormulaValue v1 = argus[0].evaluate();
        if(v1.getType()==COMPLEX) {
            Complex c = (Complex) v1;
            // The cast truncates toward zero, so 65.7 looks up slot 65.
            int i = (int)(c.real);
            Bool b = new Bool(false);
            
            // Indices outside 0..255 answer false without touching the array.
            if(i>255 | i<0) return b;
            b.setBool( GenericListener.getListener( csc.getDispatcher() ).getPressedkeys()[i]!=null);
            return b;
        }
        // Non-numbers go through typeMismatchIfNoNada and yield Nada.
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
