/*
 * Lists the construction's elements in their stored order, skipping null slots and elements whose
 * appearance is Appearance.nullinstance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGVector;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Appearance;

public class OpAllElements extends Term{

    public OpAllElements(CindyScriptCompiler dispatcher){ super(dispatcher); }

    @Override
    public FormulaValue evaluate()  {


		// A pending interrupt stops the call before the scan and yields Nada instead of a list.
		if (testForInterruptAndShowMessage()) {
			return Nada.INSTANCE;
		}

		CEnum vVal = createListVal();

		PGVector els = csc.getConstruction().pgelements;
		for (int i = 0; i < els.size(); i++) {
			PGElement element = els.elementAt(i);
			if (element != null
					&& element.appearance != Appearance.nullinstance)
				vVal.add(element);

		}

		return vVal;

	}

}
