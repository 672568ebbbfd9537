/*
 * Script command that reads the HashMap behind a UserData value and returns its keys as a list of
 * script strings.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** Lists the keys of the user data attached to a value.
 */
public class OpKeys extends Term {

    public OpKeys(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec homog = new Vec(0,0,0);


    public FormulaValue evaluate() {
        if(argus[0].isNull())return Nada.INSTANCE;
        FormulaValue v1 = argus[0].evaluate();
        // Values that are not UserData yield Nada.
        if(v1 instanceof UserData) {
            CEnum vVal = createListVal();
            HashMap data = ((UserData)v1).getData();
            // A value with no map gives an empty list, not Nada.
            if(data==null) return vVal;
            Set keys = data.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()){
                // Each key is cast to String, so the map must hold only String keys; list order
                // follows HashMap iteration and is unspecified.
                String s = (String)it.next();
                vVal.add(new FormulaString(csc,s));
            }
            return vVal;
        }else{
            return Nada.INSTANCE;
        }

    }
}
