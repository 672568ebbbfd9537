/*
 * Formats a number, or every number in a possibly nested list, as a string with at most a given
 * count of fraction digits. Both arguments are evaluated, and the digit count is clamped to 0
 * through 15. That count is the index into dfa, where the pattern at index n has n optional
 * fraction digits.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.text.DecimalFormat;

public class OpFormat extends Term {
    public OpFormat(CindyScriptCompiler csc) {
        super(csc);                
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue value1 = evaluateAndVal(argus[0]);
        FormulaValue value2 = evaluateAndVal(argus[1]);
        if (value1.getType() == COMPLEX
                && value2.getType() == COMPLEX) {
            FormulaString sVal = createStringVal();
            // The digit count is truncated toward zero and then clamped: 2.7 gives 2, -3 gives 0
            // and 20 gives 15.
            int f = (int) ((Complex) value2).real;
            if (f < 0) f = 0;
            if (f > 15) f = 15;
            sVal.setString(format((Complex) value1, f));
            return sVal;
        } else if (value1.getType() == ENUM
           && value2.getType() == COMPLEX) {
          FormulaString sVal = createStringVal();
          int f = (int) ((Complex) value2).real;
          if (f < 0) f = 0;
          if (f > 15) f = 15;
          // A list gives back a list of the same shape rather than a single string.
          return formatEnum((CEnum)value1, f);
      } else {
            // Any other combination of types, such as a string as the first argument, gives Nada.
            return Nada.INSTANCE;
        }
    }
    
    /**
     * The # signs are optional digits, so trailing zeros in the fraction are dropped, here and in
     * every dfa pattern.
     */
    public static final DecimalFormat df = new DecimalFormat("##0.##########");
    public static final DecimalFormat [] dfa = {
    	new DecimalFormat("##0."),
    	new DecimalFormat("##0.#"),
    	new DecimalFormat("##0.##"),
    	new DecimalFormat("##0.###"),
    	new DecimalFormat("##0.####"),
    	new DecimalFormat("##0.#####"),
    	new DecimalFormat("##0.######"),
    	new DecimalFormat("##0.#######"),
    	new DecimalFormat("##0.########"),
    	new DecimalFormat("##0.#########"),
    	new DecimalFormat("##0.##########"),
    	new DecimalFormat("##0.###########"),
    	new DecimalFormat("##0.############"),
    	new DecimalFormat("##0.#############"),
    	new DecimalFormat("##0.##############"),
    	new DecimalFormat("##0.###############"),
    	new DecimalFormat("##0.################")
    };
    
    private String format(Complex complex, int f) {
        StringBuffer sb = new StringBuffer(40);
        CindyFormatter.formatDFOp(sb, complex, dfa[f]);
        // DecimalFormat uses the default locale's symbols, which may use a comma as the decimal
        // separator. Commas are turned into points so the output does not depend on the locale.
        return sb.toString().replace(',', '.');
    }
    
    private CEnum formatEnum(CEnum list, int f) {
        CEnum out = new CEnum();
        for (int i = 0; i < list.size(); i++) {
            FormulaValue el = list.get(i);
            // Nested lists recurse with the same digit count. Entries that are neither lists nor
            // numbers are printed with nicePrint, so the output list keeps every position.
            if (el.getType() == ENUM) {
                out.add(formatEnum((CEnum) el, f));
            } else if (el.getType() == COMPLEX) {
                FormulaString sVal = createStringVal();
                sVal.setString(format((Complex) el, f));
                out.add(sVal);
            } else {
                FormulaString sVal = createStringVal();
                sVal.setString(el.nicePrint());
                out.add(sVal);                
            }
        }
        return out;
    }
    
}
