/*
 * Adds a two-component force to a point that carries Mass behaviour. The result is Nada in every
 * case, and arguments of other shapes are ignored without a report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpAddForce extends Term{

	public OpAddForce(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {

		// The first argument is evaluated directly, while the second goes through evaluateAndVal;
		// only the first must be a point element.
		FormulaValue a = argus[0].evaluate();
		FormulaValue b = evaluateAndVal(argus[1]);
		if (a.getType() == PGELEMENT) {
			if (((PGElement) a).isPoint()) {
				if (b.getType() == ENUM) {
					if (((CEnum) b).isVec2()) {
						PGPoint pt = (PGPoint) a;
						if (pt.getBehavior() != null && pt.getBehavior() instanceof Mass) {
							Mass m = (Mass) pt.getBehavior();
							applyForce(m, ((CEnum) b).asVec2());
						}
					}

				}

			}
		}
		return Nada.INSTANCE;

	}

	/**
	 * The y component is added with its sign flipped, so a force (1, 2) adds 1 to Fx and -2 to Fy.
	 */
	protected void applyForce(Mass m, Vec2 f) {
		m.addToFx(f.xr);
		m.addToFy(-f.yr);
	}

}
