/*
 * Lists every 3-element combination of the argument list's elements, in index order i < j < k,
 * each as a new three-element list. Lists shorter than three give an empty result list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

import java.util.ArrayList;

public class TripleCombinationsOperator extends Formula {
	public TripleCombinationsOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		if (args[0].isEmpty())
			return EmptyNode.INSTANCE;
		// asList() converts the argument before the list-type check, so only values it does not
		// turn into type 14 report an error.
		MathNode aa = args[0].execute().asList();
		if (aa.getType() != 14) {
			reportError();
			return EmptyNode.INSTANCE;
		}
		ComplexMatrix result = newList();
		ArrayList vv = (ComplexMatrix) aa;
		// For five elements this yields 10 triples: (0,1,2), (0,1,3), and so on up to (2,3,4). The
		// bounds size-2 and size-1 leave room for the later indices.
		for (int i = 0; i < vv.size() - 2; i++) {
			Value a = (Value) vv.get(i);
			for (int j = i + 1; j < vv.size() - 1; j++) {
				Value b = (Value) vv.get(j);
				for (int k = j + 1; k < vv.size(); k++) {
					Value c = (Value) vv.get(k);

					// Elements are added by reference, so the same element object appears in
					// several triples.
					ArrayList triple = new ComplexMatrix();
					triple.add(a);
					triple.add(b);
					triple.add(c);
					result.add(triple);
				}
			}
		}
		return result;
	}
}
