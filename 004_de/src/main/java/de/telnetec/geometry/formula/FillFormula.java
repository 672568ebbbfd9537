/*
 * Fills a shape argument with the renderer, optionally under temporary "alpha" and "color"
 * settings. The first option that applies pushes the renderer state, and the pop after filling
 * restores it. A null argument yields blank; a non-shape stores a result and yields blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class FillFormula extends CompoundFormula {
	/**
	 * Records whether this evaluation pushed the state, so that exactly one pop follows.
	 */
	private boolean colorChanged;

	public FillFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull())
			return BlankFormula.INSTANCE;
		Expression value = args[0].evaluate();

		// expects a shape (19)
		if (value.count() != 19) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		int i;
		this.colorChanged = false;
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
		// The count check above guarantees the value is a ShapeValue before it is cast.
		context.getRenderer().fillShape(((ShapeValue) value).shape);
		if (colorChanged)
			context.getRenderer().popState();
		return BlankFormula.INSTANCE;
	}

	/**
	 * Pushes only on the first change and then returns true, so repeated options still cause a
	 * single push.
	 */
	private boolean resetIfUnset(boolean flag) {
		if (!flag) {
			context.getRenderer().pushState();
		}
		return true;
	}
	
}
