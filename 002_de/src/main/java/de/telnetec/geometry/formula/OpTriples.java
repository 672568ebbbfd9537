/*
 * Returns every three-element sublist of the argument list in index order i<j<k. For example,
 * (a,b,c,d) gives (a,b,c),(a,b,d),(a,c,d),(b,c,d). A list with fewer than three entries gives an
 * empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpTriples extends Term {

	public OpTriples(CindyScriptCompiler csc) {
		super(csc);
	}


	@Override
	public FormulaValue evaluate() {
		if(argus[0].isNull()) {
			return Nada.INSTANCE;
		}

		FormulaValue arg= argus[0].evaluate().asEnum();

		if(arg.getType() == ENUM ) {
			CEnum vVal= createListVal();
			CEnum aval= (CEnum) arg;

			// The bounds size-2 and size-1 leave room for the later indices; a list of n entries
			// yields n·(n-1)·(n-2)/6 triples.
			for(int i= 0; i< aval.size()-2; i++) {
				FormulaValue ai= aval.get(i);
				for(int j= i+1; j< aval.size()-1; j++) {
					FormulaValue aj= aval.get(j);
					for(int k= j+1; k< aval.size(); k++) {
						FormulaValue ak= aval.get(k);
						CEnum trip= new CEnum();
						trip.add(ai);
						trip.add(aj);
						trip.add(ak);
						vVal.add(trip);
					}
				}
			}
			return vVal;
		}


		typeMismatchIfNoNada();

		return Nada.INSTANCE;
	}
}
