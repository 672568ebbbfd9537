package de.telnetec.geometry.formula;

import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

import java.util.ArrayList;

/**
 * Updates each element of a list value; other values are left untouched.
 */
public class RecursiveListVisitor extends DrawStyleFormula {
	
	public RecursiveListVisitor(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Goes only one level deep: each list entry, including a nested list, is handed unchanged to
	 * the base update.
	 */
	protected void updateElement(Value next) {
		MathNode next2 = next;
		if (next2.getType() == 14) {
			ArrayList v = (ComplexMatrix)next2;
			for (int i = 0; i < v.size(); i++) {
				super.updateElement((Value)v.get(i));
			}
			return;
		}
	}
}
