/*
 * Lists, in stored order, the construction's conics whose isCircle flag is set, leaving out those
 * with appearance Appearance.nullinstance. An interrupt pending at the start yields Nada, and no
 * match yields an empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGVector;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Appearance;

public class OpAllcircles extends Term{

    public OpAllcircles(CindyScriptCompiler dispatcher){ super(dispatcher); }

    @Override
    public FormulaValue evaluate()  {


		if (testForInterruptAndShowMessage()) {
			return Nada.INSTANCE;
		}

		CEnum vVal = createListVal();

		PGVector els = csc.getConstruction().pgelements;
		for (int i = 0; i < els.size(); i++) {
			PGElement element = els.elementAt(i);
			// The instanceof test also excludes null slots.
			if (element instanceof PGConic
					&& element.appearance != Appearance.nullinstance
					&& ((PGConic) element).isCircle)
				vVal.add(element);

		}

		return vVal;

	}

}
