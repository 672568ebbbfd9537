/*
 * String value of the script language that also serves as a parse node: it evaluates and copies to
 * itself and prints as its raw text, while operText wraps it in double quotes. Ordering against
 * another string uses String.compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.FormulaValue;

public class FormulaString extends Term implements FormulaValue {
	
	/**
	 * Starts empty; the one-argument constructor leaves it so.
	 */
	String string="";
	
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}
	
	public FormulaString (CindyScriptCompiler csc,String s) {
		super(csc);
		setString(s);
	}
	public FormulaString (CindyScriptCompiler csc) {
		super(csc);
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}
	
	public int getType() {
		return STRING;
	}
	
	public boolean isTerm() {
		return false;
	}
	
	public boolean isMathLike() {
		return false;
	}

	public boolean lessthen(FormulaValue v) {
		if (v.getType()==STRING) {
			String b = ((FormulaString) v).string;
			// Lexicographic by UTF-16 code units, so "B" sorts before "a"; against any other type
			// the result is false.
			return string.compareTo(b)<0;
		}
		return false;
	}
	
	public String nicePrint() {
		return string;
	}
	
	public FormulaValue asKindOfVec() {
		return this;
	}
	
	public FormulaValue evaluate(){
		return this;
	}
	
	public String getIdentifier() {
		return string;
	}
	
	public FormulaValue copy() {
		return this;
	}
	
	public String operText() {
		return "\"" + string + "\"";
	}
	
}
