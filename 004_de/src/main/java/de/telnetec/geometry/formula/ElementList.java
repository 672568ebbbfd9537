/*
 * For a count-11 argument, used as a PGElement, returns a list of its parents followed by what its
 * dependents collection gathers. Any other argument gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.Vector;

public class ElementList extends FormulaOperator {

	public ElementList(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if(args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression subResult = args[0].evaluate();
		if(subResult.count() != 11) {
			return BlankFormula.INSTANCE;
		}
		TupleList res = new TupleList();
		PGElement e = (PGElement)subResult;
		PGElement[] parents = e.getParents();
		for(PGElement parent : parents) {
			res.add(parent);
		}
		// collect fills this raw Vector, and its entries are appended after the parents in the
		// order collect produced them.
		Vector children = new Vector();
		e.dependents.collect(children);
		res.addAll(children);
        return res;
    
}
	}
