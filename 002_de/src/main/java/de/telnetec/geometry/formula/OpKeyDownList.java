/*
 * Script command that lists the indices of all held keys by scanning the dispatcher listener's
 * pressed-key array.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.GenericListener;

import java.awt.event.KeyEvent;

public class OpKeyDownList extends Term {
    public OpKeyDownList(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        CEnum en = new CEnum();
        KeyEvent[] keys = GenericListener.getListener( csc.getDispatcher() ).getPressedkeys();
        for(int i = 0; i<keys.length;i++){
            // Each occupied slot adds its index as a number, in ascending order; with no keys held
            // the list is empty.
            if(keys[i]!=null){
                en.add(new Complex(i));
            }
        }
        return en;
    }
}
