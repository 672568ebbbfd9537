/*
 * Returns the names in a SymbolTables argument's function map as a list of StringValues; a null
 * map yields the empty list, and any other argument yields blank. The order follows HashMap
 * iteration and is not fixed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.HashMap;

public class MapKeys extends CompoundFormula {

    public MapKeys(CindyScriptCompiler cx) {
        super(cx);
        new Vec(0.0, 0.0, 0.0);
    }

    @Override
    public final Expression evaluate() {
        if(args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression arg0 = args[0].evaluate();

        if (arg0 instanceof SymbolTables) {
            TupleList result = asList();
            HashMap hm = ((SymbolTables) arg0).getFunctions();
            if (hm == null) {
                return result;
            }

            for (Object key : hm.keySet()) {
                // Each key is cast to String, so the map must hold only String keys.
                result.add(new StringValue(context, (String) key));
            }

            return result;
        }
        return BlankFormula.INSTANCE;
    }
}
