/*
 * Fills a circle centred at the position given by the first argument, a list, using the second
 * argument, a number, as the radius. The named "alpha" and "color" options change the renderer
 * just for this one drawing. The first option that applies pushes the renderer state, and the
 * single pop after drawing restores it. Wrong argument kinds store a result and yield blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class ColorAlphaFormula extends CompoundFormula {
	/**
	 * True once this evaluation has pushed the renderer state; it decides whether the state is
	 * popped after drawing.
	 */
	private boolean colorChanged;
	private Vec tmpVector = new Vec(0, 0, 0);

	public ColorAlphaFormula(CindyScriptCompiler cp) {
		super(cp);
		new Vec(0, 0, 0);
		new Vec(0, 0, 0);
		new Vec(0, 0, 0);
		new Vec2();
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull())
			return BlankFormula.INSTANCE;
		Expression defaultval = evaluateArg(args[0]);
		Expression value = evaluateArg(args[1]);

		// expects a list (14) and a number (2)
		if (defaultval.count() != 14 || value.count() != 2) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		int i;
		this.colorChanged = false;
		// An option whose value has the wrong kind is skipped without effect, for example an
		// "alpha" that is not a number.
		for (i = 0; i < getArgList().size(); i++) {
			FormulaElement form = getArgList().get(i);

			String key = form.key;
			Expression val = form.args[0].evaluate();
			if (key.equals("alpha") && val.count() == 2) {
				colorChanged = resetIfUnset(colorChanged);
				context.getRenderer().setAlpha(((Complex) val).re);
			}
			if (key.equals("color") && val.count() == 14) {
				colorChanged = resetIfUnset(colorChanged);
				context.getRenderer().setColor((TupleList) val);
			}
		}
		// The reused tmpVector is filled from the list, and makeReal is applied to it before it is
		// used as the centre.
		defaultval.fillVec(tmpVector);
		tmpVector.makeReal();
		context.getRenderer().fillCircle(tmpVector, ((Complex) value).re);
		if (colorChanged)
			context.getRenderer().popState();
		return BlankFormula.INSTANCE;
	}

	/**
	 * Pushes the state only when the flag is false and always returns true. If both alpha and
	 * color are given, the state is pushed once, which matches the single pop.
	 */
	private boolean resetIfUnset(boolean flag) {
		if (!flag) {
			context.getRenderer().pushState();
		}
		return true;
	}
	
}
