/*
 * Returns a new list of the elements of the first list that are identical, by
 * Comparisons.isIdentical, to some element of the second. The order and duplicates of the first
 * list are kept, and both arguments must have type code 14.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public class IntersectOp extends OperatorBase {

	public IntersectOp(CindyScriptCompiler c) { 			super(c);
}

	public de.telnetec.math.Value evaluate() {
	if (args[0].isEmpty() || args[1].isEmpty()) return de.telnetec.math.EmptyNode.INSTANCE;
	de.telnetec.math.MathValue values1 = (de.telnetec.math.MathValue) args[0].evaluate();
	de.telnetec.math.MathValue values2 = (de.telnetec.math.MathValue) args[1].evaluate();

	if (values1.typeCode() != 14
				|| values2.typeCode() != 14) {
	reportError(); return de.telnetec.math.EmptyNode.INSTANCE;
	}

	ComplexMatrix result3 = newList();
	ArrayList set1 = (ComplexMatrix) values1;
	ArrayList set2 = (ComplexMatrix) values2;
	for (int i = 0; i < set1.size(); i++) {
		boolean yes = false;
		de.telnetec.math.Value a1 = (de.telnetec.math.Value) set1.get(i);
		// The inner scan stops at the first match or on abort. After an abort the element counts
		// as unmatched, and the outer loop still runs to the end.
		for (int j = 0; j < set2.size() && !yes && !checkAborted(); j++) {
		de.telnetec.math.Value a2 = (de.telnetec.math.Value) set2.get(j);
		yes = yes || Comparisons.isIdentical(a1, a2);
		}
		if (yes) result3.add(a1);
	}
	return result3;
	}
	
}
