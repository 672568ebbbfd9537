package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Collections;

/**
 * set(list): the elements of the list sorted and without duplicates, like the result of common.
 * For example, [3,1,3,2] gives [1,2,3].
 */
public class OpSet extends Term {
	public OpSet(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {

		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = argus[0].evaluate().asEnum();
		if (v1.getType() == ENUM) {
			CEnum vVal = createListVal();
			CEnum tmp = new CEnum();
			tmp.addAll((CEnum) v1);
			// Sorting puts equal elements next to each other, so deduplication only needs to
			// compare with the last element kept.
			Collections.sort(tmp, FormulaHelper.comparator);
			for (int i = 0; i < tmp.size(); i++) {
				if (testForInterruptAndShowMessage())
					break;
				FormulaValue el1 = tmp.get(i);
				if (i == 0 || !FormulaHelper.equal(el1, vVal.get(vVal.size() - 1)))
					vVal.add(el1);
			}
			return vVal;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

}
