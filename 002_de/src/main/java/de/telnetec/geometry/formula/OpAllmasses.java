/*
 * Lists, in stored order, the construction's points whose behaviour is a Mass, skipping those with
 * appearance Appearance.nullinstance; a pending interrupt at the start returns Nada. A point with
 * no behaviour fails the instanceof test and is left out.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGVector;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Appearance;

public class OpAllmasses extends Term{

    public OpAllmasses(CindyScriptCompiler dispatcher){ super(dispatcher); }

    @Override
    public FormulaValue evaluate() {


		if (testForInterruptAndShowMessage()) {
			return Nada.INSTANCE;
		}

		CEnum vVal = createListVal();

		PGVector els = csc.getConstruction().pgelements;
		for (int i = 0; i < els.size(); i++) {
			PGElement element = els.elementAt(i);
			if (element instanceof PGPoint
					&& element.appearance != Appearance.nullinstance
					&& element.getBehavior() instanceof Mass)
				vVal.add(element);

		}

		return vVal;

	}

}
