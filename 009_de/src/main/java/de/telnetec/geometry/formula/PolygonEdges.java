/*
 * Turns a vertex list into closed-polygon edges. Each consecutive pair becomes a two-element list,
 * plus one closing edge from the last vertex back to the first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class PolygonEdges extends OperatorBase {

	public PolygonEdges(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		if (args[0].isUndefined())
			return EmptyNode.INSTANCE;

		Value value = args[0].evaluate();
		ComplexMatrix list = value.asCindyList();
		if (list.typeCode() == 14) {
			ComplexMatrix result = newList();
			// For [A,B,C] this loop yields [A,B] and [B,C], and [C,A] is added after it; a single
			// vertex yields only [A,A].
			for (int i = 0; i < list.size() - 1; i++) {
				// An abort stops the pairing early, but the closing edge is still appended.
				if (checkAborted())
					break;
				Value v1 = (Value) list.get(i);
				Value v2 = (Value) list.get(i + 1);
				ComplexMatrix edge = new ComplexMatrix();
				edge.add(v1);
				edge.add(v2);
				result.add(edge);
			}
			// An empty list returns no edges and skips the closing step, which would otherwise
			// index an empty list.
			if (list.size() == 0)
				return result;
			Value v1 = (Value) list.get(list.size() - 1);
			Value v2 = (Value) list.get(0);
			ComplexMatrix edge = new ComplexMatrix();
			edge.add(v1);
			edge.add(v2);
			result.add(edge);
			return result;
		} else
			reportError();
		return EmptyNode.INSTANCE;
	}

}
