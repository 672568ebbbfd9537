/*
 * Returns the short class name of a geometric element's algorithm as a string. A null argument
 * returns Nada without being evaluated, and any value that is not an element also gives Nada, with
 * no mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAlgorithmOfPG extends Term {

    public OpAlgorithmOfPG(CindyScriptCompiler csc){ super(csc); }


    @Override
    public FormulaValue evaluate()  {


		if(argus[0].isNull()){
			return Nada.INSTANCE;
		}
		FormulaValue value = argus[0].evaluate();
		if (value.getType() == PGELEMENT) {
			PGElement pe = (PGElement) value;
			String s = pe.algorithm.shortClassName();
			return new FormulaString(csc, s);
		}
		return Nada.INSTANCE;
	}

}
