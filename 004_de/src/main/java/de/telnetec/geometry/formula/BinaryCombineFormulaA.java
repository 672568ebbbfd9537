/*
 * Supplies the pairwise step for AbstractMappedFold by handing both values to antlr.d.c, and
 * implements Expandable while ignoring any expanded flag it receives.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Countable;

public class BinaryCombineFormulaA extends AbstractMappedFold implements Expandable {
	public BinaryCombineFormulaA(CindyScriptCompiler ctx) {
		super(ctx);
	}
	
	@Override
	protected final Countable combine(Countable first, Countable second) {
		Countable a = antlr.d.c(first, second);
		return a;
	}
	
	@Override
	public final void setExpanded(boolean expanded) {
		// Nothing to do
	}
}
