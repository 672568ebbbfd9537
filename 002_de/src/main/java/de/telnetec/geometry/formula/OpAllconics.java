/*
 * Lists every conic of the construction in stored order, circles included, except those whose
 * appearance is Appearance.nullinstance. A pending interrupt at the start returns Nada, and a
 * construction with no conics gives an empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGVector;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Appearance;

public class OpAllconics extends Term{

    public OpAllconics(CindyScriptCompiler dispatcher){ super(dispatcher); }

    @Override
    public FormulaValue evaluate(){

		if(testForInterruptAndShowMessage()){
			return Nada.INSTANCE;
		}

		CEnum vVal = createListVal();

		PGVector els = csc.getConstruction().pgelements;
		for(int i = 0; i < els.size(); i++){
			PGElement element = els.elementAt(i);
			if(element instanceof PGConic&& element.appearance != Appearance.nullinstance){
				vVal.add(element);
			}

		}
		return vVal;

	}

}
