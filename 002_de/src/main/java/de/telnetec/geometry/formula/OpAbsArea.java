/*
 * Takes a list of one or two entries and returns a single magnitude: one entry gives its own
 * length, and two entries give the length of their difference. Anything else, including lists of
 * other sizes or mixed entry types, returns Nada without reporting a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpAbsArea extends Term{

    public OpAbsArea(CindyScriptCompiler dispatcher){ super(dispatcher); }

    Vec2 tmpv2 = new Vec2();

	/**
	 * Function of form 'abs((a))'.
	 */
    @Override
	public FormulaValue evaluate()  {

		FormulaValue value = evaluateAndVal(argus[0]);

		if (value.getType() == ENUM) {
			CEnum en = (CEnum) value;
			if (en.size() == 1) {
				FormulaValue first = val(en.get(0));
				if (first.getType() == COMPLEX) {
					Complex cVal = createComplexVal();

					cVal.assign(((Complex) first).abs2());
					cVal.sqrt();
					return cVal;
				}
				if (first.getType() == ENUM) {
					Complex cVal = createComplexVal();

					cVal.assign(((CEnum) first).abs2());
					cVal.sqrt();
					return cVal;
				}
			}
			// In the distance form, complex entries 1 and 4+4i differ by -3-4i, which gives 5.
			if (en.size() == 2) {
				FormulaValue first = val(en.get(0));
				FormulaValue second = val(en.get(1));

				if (first.getType() == ENUM
						&& second.getType() == ENUM) {
					// If the subtraction does not yield a list, neither branch below matches and
					// the result is Nada.
					FormulaValue res = CEnum.sub(((CEnum) first),
							((CEnum) second));
					if (res.getType() == ENUM) {
						Complex cVal = createComplexVal();
						cVal.assign(((CEnum) res).abs2());
						cVal.sqrt();
						return cVal;
					}
				}

				if (first.getType() == COMPLEX
						&& second.getType() == COMPLEX) {
					Complex cVal = createComplexVal();
					cVal.assign(((Complex) first));
					cVal.sub(((Complex) second));
					cVal.assign(cVal.abs());
					return cVal;
				}

			}
		}

		return Nada.INSTANCE;
	}

	Vec tmpv = new Vec(0, 0, 0);

}
