/*
 * Supplies the pairwise step for AbstractFold: each pair of values goes to antlr.d.c, and its
 * result is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Countable;

public class BinaryCombineFormula extends AbstractFold {
	public BinaryCombineFormula(CindyScriptCompiler ctx) {
		super(ctx);
	}

	@Override
	protected final Countable combine(Countable first, Countable second) {
		return antlr.d.c(first, second);
	}
}
