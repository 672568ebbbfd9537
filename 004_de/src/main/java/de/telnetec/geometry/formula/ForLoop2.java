/*
 * Counted loop: the first argument gives the iteration count and the second the body, which runs
 * with the namespace's hash variable as loop variable. Optional start, step and stop modifiers in
 * the argument list decide the values assigned to that variable, and missing ones are derived from
 * the count. The variable is pushed before the run and popped after it, and the last body result
 * is returned. evaluate reads the fields that bindArgs fills, which lets subclasses take count,
 * variable and body from other positions.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;

import java.util.ArrayList;

public class ForLoop2 extends FormulaOperator {

	public ForLoop2(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		bindArgs();
		
		
		de.telnetec.math.Expression res = BlankFormula.INSTANCE;
		
		// start has to be reset here because the fields keep the values of the previous
		// evaluation.
		start = 1;
		// The loop runs only when the count evaluates to a number and the target is a variable;
		// otherwise a type error is reported.
		boolean fastconfig = variable.type() == 2
				&&  target.type() == 8;
		if (fastconfig) {
			step = 1;
			// Defaults: step 1 and stop one past the count, so a count of 4 assigns 1, 2, 3, 4.
			stop = ((Complex)variable).re+1;
			count = ((Complex)variable).re;
			hasStart=hasStop=hasStep=false;
			for (int i=0;i<this.getArgList().size();i++) {
				FormulaElement n0=  (FormulaElement) this.getArgList().get(i);
				FormulaElement n = n0;
				String key = n.key;
				de.telnetec.math.Expression expr =n.args[0].evaluate();
				// A modifier counts only when its value is numeric; other keys and non-numeric
				// values are ignored.
				if ("start".equals(key) && expr.type() == 2 ) {
					start = ((Complex) expr).re;hasStart=true;
				}
				if ("step".equals(key) && expr.type() == 2 ) {
					step = ((Complex) expr).re;hasStep=true;
				}
				if ("stop".equals(key) && expr.type() == 2 ) {
					stop = ((Complex) expr).re;hasStop=true;
				}
			}
			// derive the bounds that were not given from the given ones
			if (  hasStart &  !hasStop & !hasStep) {
				// Start only: count 4 from start 3 assigns 3, 4, 5, 6. The loop is driven by
				// count, so the stop computed here is not used to end it.
				stop = step * count + start;
			}
			if (  !hasStart & hasStop & !hasStep) {
				
				// Stop only: count 4 with stop 10 gives start 10 - 3 = 7, so the values are 7, 8,
				// 9, 10.
				start = - step * (count -1) + stop;
				stop = stop + step;
			}
			if (  !hasStart & !hasStop & hasStep) {
				
				stop = step * count + start;
				
			}
			if (  hasStart & hasStop &!hasStep) {
				// Start and stop: count 5 from 0 to 2 gives step 0.5 and the values 0, 0.5, 1,
				// 1.5, 2. With count 1 the step stays as set and only start is assigned.
				if (count != 1)
					step = (stop-start)/(count-1);
				else
					stop = start;
				stop = stop + step;
			}
			if (  hasStart & !hasStop &hasStep) {
				stop = step * count + start;
			}
			if (  !hasStart & hasStop &hasStep) {
				start = - step * (count -1) + stop;
				stop = stop + step;
			}
			if (  hasStart & hasStop &hasStep) {
				
				stop = stop + step;
				
			}
			
			
			
			((Variable) target).push();

			// When all three modifiers are given, the count is recomputed from the range. Example:
			// start 0, stop 1, step 0.5 makes stop 1.5 and count floor(1.5/0.5) = 3, giving 0,
			// 0.5, 1. If the direction of the range and the sign of the step disagree, the count
			// argument is kept.
			if ((start <= stop && step > 0|| 
					start >= stop && step < 0) && hasStart && hasStop && hasStep)
				count = Math.floor((stop - start) / step);
			
			for (int l = 0; l < count && !isAborted(); l++) {
				// The one scratch Complex is reused for every iteration; its value is l*step +
				// start with a zero imaginary part.
				scratch.set( l * step + start,0 );
				((Variable) target).assign(scratch);
				res = body.evaluate();
			}

			((Variable) target).pop();

			return res;
		}
		reportTypeError();
		return BlankFormula.INSTANCE;
	}
	
	private Complex scratch = new Complex();
	
	/**
	 * These are fields rather than locals, so one node is not re-entrant; every run of the loop
	 * recomputes them.
	 */
	private double start, stop, step, count;
	private boolean hasStart, hasStop, hasStep;
	protected de.telnetec.math.Expression variable;
	protected FormulaNode target;
	protected FormulaNode body;

	/**
	 * evaluate calls this once per evaluation, before it reads variable, body and target.
	 */
	void bindArgs() {
		variable = args[0].evaluate();
		body = args[1];

		target = context.getPorts().namespace.hashVariable;
	}

	@Override
	public ArrayList expandArgsInto(ArrayList nodes, ArrayList cptempLx) {

		// The superclass collects the dependencies of all arguments before the loop variable is
		// dropped from them.
		super.expandArgsInto(nodes, cptempLx);
		// the loop variable is no dependency
		nodes.remove(context.getPorts().namespace.hashVariable);
		return nodes;

	}

	
}
