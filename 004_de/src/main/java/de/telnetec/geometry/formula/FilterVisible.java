/*
 * Lists the children of a count-11 argument whose style is not the shared default style object.
 * The test compares references, so a separate style object with the same settings still passes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.ElementStyle;

import java.util.Vector;

public class FilterVisible extends FormulaOperator {

	public FilterVisible(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if(isAborted()) {
        	return BlankFormula.INSTANCE;
        }
		// The result starts as the list returned by asList(). A non-element argument returns that
		// list with nothing added.
		TupleList l = asList();
		Expression subResult = args[0].evaluate();
		if(subResult.count() == 11) {
			PGElement parent = (PGElement)subResult;
			Vector<PGElement> v = parent.children;
			for(int i = 0; i < v.size(); i++) {
				PGElement el = v.elementAt(i);
				if(el.style != ElementStyle.defaultStyle) {
					l.add(el);
				}
			}
		}
		return l;
	}
}
