/*
 * Collects, in construction order, the point elements that have a non-default appearance and a
 * Mass behavior. If the calculation was aborted, the empty node is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.ports.Style;

import java.util.Vector;

public class MassCollectFormula extends OperatorBase {

	public MassCollectFormula(CindyScriptCompiler c) {
		super (c);
	}
	
	public Value execute() {
		
		if (checkAborted()) { return EmptyNode.INSTANCE; }
		
		ComplexMatrix list = newList();
		Vector v = compiler.construction().elements;
		for (int i = 0; i < v.size(); i++) {
			PGElement el = (PGElement) v.elementAt(i);
			if (el instanceof PointElement) {
				// Compared by reference with Style.defaultStyle, so only elements holding a
				// different style object pass.
				if (el.appearance != Style.defaultStyle) {
					if (el.getBehavior() instanceof Mass) {
						list.add(el);
					}
				}
			}
		}
		
		return list;
	}

}
