package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.ScriptValue;

/**
 * script value holding a text together with its position in the source
 */
public final class ScriptToken
extends ScriptValue {
	
	int line;
	int column;
	String text2;
	/**
	 * Stays -1 until setOffset is called.
	 */
	private int offset;
	
	/**
	 * construct a new token
	 * @param line1 line number of the defining position
	 * @param column1 column number
	 * @param text1 the text
	 * @param compiler the compiler this token belongs to
	 */
	public ScriptToken(int line1, int column1, String text1, CindyScriptCompiler compiler) {
			super(compiler);
			line = line1;
			column = column1;
			text2 = text1;
			offset = -1;
	}

	@Override
	public final String nicePrint() {
		return text2;
	}

	/**
	 * @return line number of this token
	 */
	public final int getLine() {
		return line;
	}

	public final void setLine(int newLine) {
		line = newLine;
	}

	/**
	 * @return column number of this token
	 */
	public final int getColumn() {
		return column;
	}

	public final void setColumn(int newColumn) {
		column = newColumn;
	}

	public final String getText() {
		return text2;
	}

	@Override
	public final int getType() {
		// Returns 12, not 13, so StringValue.isLessThan never compares a token as a string, even though
		// nicePrint() gives its text.
		return 12;
	}

	/**
	 * add the given amount to both line and column stored in this token
	 * @param lines amount to shift
	 */
	public final ScriptToken shift(int lines) {
		line = line + lines;
		column = column + lines;
		return this;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;		
	}
	
	@Override
	public final String toString() {
		return text2;
	}
}
