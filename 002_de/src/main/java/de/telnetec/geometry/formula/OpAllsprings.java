/*
 * Lists, in stored order, the construction's segments whose behaviour is a Spring, skipping those
 * with appearance Appearance.nullinstance; a pending interrupt at the start returns Nada. A
 * segment with no behaviour fails the instanceof test and is left out.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGVector;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Appearance;

public class OpAllsprings extends Term {

    public OpAllsprings(CindyScriptCompiler dispatcher){ super(dispatcher); }

    @Override
    public FormulaValue evaluate(){


		if(testForInterruptAndShowMessage()){
			return Nada.INSTANCE;
		}

		CEnum vVal = createListVal();

		PGVector els = csc.getConstruction().pgelements;
		for(int i = 0; i < els.size(); i++){
			PGElement element = els.elementAt(i);
			if(element instanceof PGSegment&& element.appearance != Appearance.nullinstance
					&& element.getBehavior() instanceof Spring){
				vVal.add(element);
			}

		}

		return vVal;

	}

}
