/*
 * Fetches a script through ConfirmDialog.fetchBytes, using the context's URL and the argument's
 * text, then decodes it as UTF-8, compiles it and returns its evaluation. Non-count-13 arguments
 * call storeResult and give blank, as do fetch errors and a null compile result. Nothing is
 * cached: every call fetches and compiles again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import app.export.ConfirmDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ImportUrl extends FormulaOperator {
    private FormulaNode cachedFormula;

    public ImportUrl(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression subResult = args[0].evaluate();
    	if(subResult.count() != 13) {
    		storeResult();
    		return BlankFormula.INSTANCE;
    	}

        String what = subResult.toText();
        String inputString = "";
        byte[] data;

        try {
            data = ConfirmDialog.fetchBytes(context.getUrl(), what);
        } catch (IOException e) {
            log("Cannot load URL " + what+ "due to " + e.getMessage());
            return BlankFormula.INSTANCE;
        }

        // The outer catch prints and swallows any other exception, and inputString stays at its
        // initial value before compile.
        try {
            try {
                inputString = new String(data, "UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                log("input must use UTF8 encoding, which it does not");
                return BlankFormula.INSTANCE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cachedFormula = (FormulaNode) context.compile(inputString, what);
        if (cachedFormula == null) {
        	// parse error
            return BlankFormula.INSTANCE;
        }
        return cachedFormula.evaluate();
    }
}
