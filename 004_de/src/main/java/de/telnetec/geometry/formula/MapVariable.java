/*
 * Reads and writes entries of a SymbolTables value: the first argument supplies the tables and the
 * second gives the key as text. evaluate returns the Expression stored under the key in the
 * functions map. store writes to the variables map instead. The key is held in a field that each
 * call overwrites, and a non-SymbolTables target or a null key gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.HashMap;

public final class MapVariable extends FormulaOperator {
    private String key;

    public MapVariable(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        Expression argsObj = args[0].evaluate();
        Expression e;
    	if ((e = args[1].evaluate()).isNull()) {
    		return BlankFormula.INSTANCE;
    	}
    	// args[1] is evaluated a second time to get the key text, so it runs twice per call.
    	key = args[1].evaluate().toText();

        if (argsObj instanceof SymbolTables) {
            HashMap functions = ((SymbolTables)argsObj).getFunctions();
            if (functions == null) {
            	return BlankFormula.INSTANCE;
            }

            // A missing key and a non-Expression entry both give blank.
            Object o = functions.get(key);
            if (o instanceof Expression) {
            	return (Expression) o;
            } else {
            	return BlankFormula.INSTANCE;
            }
        } else {
            return BlankFormula.INSTANCE;
        }
    }

    public final Expression store(Expression result) {
        Expression argsObj = args[0].evaluate();
    	Expression thisExp;
    	if ((thisExp = args[1].evaluate()).isNull()) {
    		return BlankFormula.INSTANCE;
    	}
    	key = args[1].evaluate().toText();

        
        if (argsObj instanceof SymbolTables) {
            HashMap functions = ((SymbolTables)argsObj).getVariables();
            
            // A null result removes the key instead of storing it, and the null result is still
            // returned.
            if(result.isNull()) {
            	functions.remove(key);
            } else {
            	functions.put(key, result);
            }

            return result;
        } else {
            return BlankFormula.INSTANCE;
        }

    }

  
}
