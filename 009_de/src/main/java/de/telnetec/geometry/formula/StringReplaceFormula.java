/*
 * Replaces every occurrence of the second string in the first with the third. If any argument is
 * not a string, an error is reported and the empty node is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;

public class StringReplaceFormula extends OperatorBase {

	public StringReplaceFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {

		MathObject e0 = args[0].execute();
		MathObject e1 = args[1].execute();
		MathObject e2 = args[2].execute();

		if (e0.typeCode() != 13
			|| e1.typeCode() != 13
			|| e2.typeCode() != 13) {
			
			reportError();
			return EmptyNode.INSTANCE;
		}
		String source    = ((StringValue) e0).text4;
		String find     = ((StringValue) e1).text4;
		String replace   = ((StringValue) e2).text4;
		
		int start = 0, index;
		// The search resumes after the inserted text, so it is never rescanned. For example, "aa"
		// with "a" replaced by "ab" gives "abab". An empty find string leaves the source
		// unchanged.
		while (find.length() > 0 && (index = source.indexOf(find, start)) != -1) {
			source = source.substring(0, index) + replace + source.substring(index + find.length(), source.length());
			start = index + replace.length();
		}

		StringValue result = newString();
		result.text4 = source;
		return result;
	}
	
}
