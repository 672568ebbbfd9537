/*
 * Splits a string into nested lists, using one delimiter per nesting level. It also records tab
 * and line-break characters found in the string in the context's separator ports. splitFormula
 * cuts the text at the delimiter of its level, and appendPart either recurses into the next level
 * or, at the last level, turns each piece into a number when it parses as one and into a string
 * otherwise. The delimiters are kept in a field, so they persist between evaluations.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Vector;

public class SplitString extends FormulaOperator {
	/**
	 * Compared with each input string; shown code never reassigns it.
	 */
	private static String	lastSource	= "";

	/**
	 * When the second argument is blank, the delimiters from an earlier evaluation are reused.
	 */
	private String[]		argNames;

	public SplitString(CindyScriptCompiler context) {
		super(context);
		new Vector();
	}

	@Override
	public final Expression evaluate() {
		if (this.args[0].isBlank()) return BlankFormula.INSTANCE;

		TupleList newStructure;
		TupleList vec;
		Expression argNamesE;
		// second argument gives the delimiters, one per nesting level
		if (!this.args[1].isBlank()) {
			argNamesE = this.args[1].evaluate();
			// only one delimiter - only one level is created
			if (argNamesE.getType() == 13) {
				this.argNames = new String[1];
				this.argNames[0] = ((StringValue) argNamesE).value;
			}
			// A list gives one level per element, and a non-string element becomes the delimiter
			// "#" followed by its index.
			if (argNamesE.getType() == 14) {
				TupleList list = (TupleList) argNamesE;
				this.argNames = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					Expression elem = (Expression) list.get(i);
					if (elem.getType() == 13)
						this.argNames[i] = ((StringValue) elem).value;
					else this.argNames[i] = "#" + i;
				}
			}
		}

		Expression stringZ = this.args[0].evaluate();
		// first arg = the string

		if (stringZ.getType() == 13) {
			// Only a string that differs from lastSource is split.
			if (SplitString.lastSource.equals(stringZ.asString()) == false) {
				String useSource = stringZ.asString();

				// A later character overwrites an earlier one, so "a\r\n" leaves the row separator
				// set to "\n".
				for (int i = 0, len = useSource.length(); i < len; i++) {
					int index = useSource.charAt(i);
					if (index == '\t') ((StringValue) context.getPorts().separators.columnSeparator.getEvaluate()).value = Character.toString((char) index);
					if (index == '\n') ((StringValue) context.getPorts().separators.rowSeparator.getEvaluate()).value = Character.toString((char) index);
					if (index == '\r') ((StringValue) context.getPorts().separators.rowSeparator.getEvaluate()).value = Character.toString((char) index);
				}
				// With no delimiters ever given, the separator ports are updated but no split
				// happens.
				if (this.argNames == null) return BlankFormula.INSTANCE;
				newStructure = splitFormula(0, useSource);
				return newStructure;
			}
			// an empty string gives a list holding one empty string
			vec = new TupleList();

			vec.add(new StringValue(context));
			return vec;
		}
		else this.storeResult();

		return BlankFormula.INSTANCE;

	}

	/**
	 * Returns the pieces of itemString at nesting level z. For example, with delimiters ";" and
	 * ",", the string "1,2;3" becomes [[1, 2], [3]].
	 */
	private TupleList splitFormula(int z, String itemString) {
		TupleList actualStack = new TupleList();
		String delimitter = this.argNames[z];
		String actualString;
		int foundAt = 0;
		int oldFoundAt = 0;
		int delimLen = 0;
		delimLen = delimitter.length();
		// An empty delimiter splits into single characters, so "ab" gives ["a", "b"].
		if (delimLen == 0) {
				for (int j=0; j<itemString.length(); j++) {
					actualString = itemString.substring(j, j + 1);
					appendPart(z,actualStack,actualString);
				}
				return actualStack;
		} 
			// The search resumes just past each match. Adjacent delimiters therefore produce empty
			// pieces: "a,,b" gives "a", "", "b".
			while ((foundAt = itemString.indexOf(delimitter, oldFoundAt)) != -1) {
				actualString = itemString.substring(oldFoundAt, foundAt);
				appendPart(z,actualStack,actualString);
				oldFoundAt = foundAt + delimLen;
			}

			// The text after the last match is always appended, so "a,b," yields a trailing empty
			// piece and "" yields one empty piece.
			actualString = itemString.substring(oldFoundAt, itemString.length());
			appendPart(z,actualStack,actualString);

			return actualStack;
	}
	private void appendPart(int z,TupleList actualStack,String actualString){
		// Every level except the last recurses with the next delimiter.
		if (z < this.argNames.length - 1) {
			actualStack.add(splitFormula(z + 1, actualString));
		} else {
			// very basic check for numbers
			try {
				// The Double parser accepts forms such as "1e3" (1000.0) and "NaN"; anything it
				// rejects is kept as a string.
				Double dValue = new Double(actualString);
				actualStack.add(new Complex(dValue.doubleValue()));
			} catch (Exception e) {
				StringValue namedValue = new StringValue(context);
				namedValue.value = actualString;
				actualStack.add(namedValue);
			}
		}
	}
}
