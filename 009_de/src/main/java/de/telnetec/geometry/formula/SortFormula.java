/*
 * Sorts a list by computed keys. Each element is bound to the hash variable, and the second
 * argument is evaluated as its key. Defined elements and their keys are stored in a table. The
 * collected elements are then sorted with a comparator built from that table. The hash variable is
 * pushed before the loop and popped after sorting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class SortFormula extends OperatorBase {

	private ComplexMatrix buffer;
	private Hashtable ht;

	public SortFormula(CindyScriptCompiler c) {
		super(c);
		this.buffer = new ComplexMatrix();
		this.ht = new Hashtable();
	}

	public Value execute() {

		if (args[0].isUndefined() || args[1].isUndefined()) {
			return EmptyNode.INSTANCE;
		}

		MathObject e0 = args[0].execute().asCindyList();

		buffer.clear();

		
		if (e0.typeCode() == 14) {
			ArrayList data = (ComplexMatrix) e0;

			ComplexMatrix result = newList();
			hashOf(compiler.variables).push();
			
			ht.clear();
			for (int i = 0; i < data.size(); i++) {
				Value el = (Value) data.get(i);

				hashOf(compiler.variables).assign(el);
				
				Value e1 = args[1].execute().simplify();
				// Undefined elements are left out of the result, though their key is still
				// evaluated.
				if (!el.isUndefined()) {
					// Elements that are equal as table keys share one entry, and the later key
					// wins.
					ht.put(el, e1);
					result.add(el);
				}
			}

			Collections.sort(result, Comparisons.comparatorFor(ht));
			hashOf(compiler.variables).pop();
			return result;
		}

		// A first argument that is not a list reports an error without touching the hash variable.
		reportError();
		return EmptyNode.INSTANCE;
	}
}
