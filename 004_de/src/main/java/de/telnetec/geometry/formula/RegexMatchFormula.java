/*
 * Returns whether the second string matches the first as a regular expression over its whole
 * length: "a+" gives true for "aaa" and false for "aab". Arguments that are not strings reach
 * storeResult() and give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatchFormula extends CompoundFormula {

	  public RegexMatchFormula(CindyScriptCompiler compiler) {
		    super(compiler);
		  }

    @Override
    public final Expression evaluate() {
        Expression v1 = args[0].evaluate();
        Expression v2 = args[1].evaluate();
        // 13: string
        if (v1.count() != 13 || v2.count() != 13) {
            storeResult();
            return BlankFormula.INSTANCE;
        }

        String pattern = ((StringValue) v1).value;
        String text = ((StringValue) v2).value;

        // An invalid pattern throws PatternSyntaxException here, and it is not caught.
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(text);

        BoolValue  r = newBoolValue();
        r.assignValue(matcher.matches());
        return r;
    }
}
