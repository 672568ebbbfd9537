/*
 * Scans the construction's elements in their stored order and gathers the matching segments into a
 * list that is newly created on each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.ports.Style;

public class SpringListFormula extends OperatorBase {

	public SpringListFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/**
	 * Collects all segments with a non-default appearance that carry a spring behavior.
	 */
	public de.telnetec.math.Value execute() {
		// An aborted run returns the empty value before any scanning.
		if (checkAborted()) return de.telnetec.math.EmptyNode.INSTANCE;
		
		ComplexMatrix result = newList();
		java.util.Vector elements=compiler.getConstruction().elements;
		for (int i=0;i<elements.size(); i++) {
			PGElement el=(PGElement)elements.elementAt(i);
			// Appearance is compared by reference, so a style object equal in content to
			// defaultStyle but distinct from it still counts as non-default.
			if (el instanceof SegmentElement && el.appearance!=Style.defaultStyle && el.getBehavior() instanceof de.telnetec.animations.Spring) {
				result.add(el);
			}
		}
		return result;
	}
}
