/*
 * Matches the second string against the first as a regular expression and returns the captured
 * groups as a list. Both arguments must be strings; otherwise storeResult() runs and blank is
 * returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexGroupsFormula extends CompoundFormula {

	  public RegexGroupsFormula(CindyScriptCompiler compiler) {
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

        // An invalid pattern makes Pattern.compile throw PatternSyntaxException, which is not
        // caught here.
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(text);
	
        TupleList result = newTupleList();
	
        // matches() needs the whole text to match; otherwise the list stays empty. Groups run from
        // 1 to groupCount(), leaving out group 0, and a group that took no part becomes blank:
        // "(a)(b)?" on "a" gives ["a", blank].
        if (matcher.matches()) {
            int max = matcher.groupCount();
            for (int i = 1; i < max+1; i++) {
                String match = matcher.group(i);
                if (match != null) {
                    StringValue s = new StringValue(context);
                    s.value = match;
                    result.add(s);
                } else {
                    result.add(BlankFormula.INSTANCE);
                }
            }
        }
        return result;
    }
}
