/*
 * Returns a list of the elements incident to a geometric element, leaving out those whose
 * appearance is Appearance.nullinstance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Appearance;

import java.util.Vector;

public class OpIncidences extends Term {
	public OpIncidences(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (testForInterruptAndShowMessage()) {
			return Nada.INSTANCE;
		}
		// The list is created before the type check, so a non-element argument returns an empty
		// list rather than Nada, and no type mismatch is reported.
		CEnum vVal = createListVal();
		FormulaValue el = argus[0].evaluate();
		if (el.getType() == PGELEMENT) {
			PGElement pgElement = (PGElement)el;
			Vector incidences = pgElement.incidences;
			for (int i = 0; i < incidences.size(); i++) {
				PGElement element = (PGElement)incidences.elementAt(i);
				if (element.appearance != Appearance.nullinstance) {
					vVal.add(element);
				}
			}
		}
		return vVal;
	}
}
