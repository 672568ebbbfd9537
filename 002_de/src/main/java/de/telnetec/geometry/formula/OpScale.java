package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;

/**
 * scale(s): scales all further drawing of the script by the factor s about the origin.
 */
public class OpScale extends Term {
	public OpScale(CindyScriptCompiler csc) {
		super(csc);
	}
	private Mat bas = new Mat();
	private Mat invbas = new Mat();
	private Complex inv = new Complex();
	private static final Complex ONE = new Complex(1, 0);

	public FormulaValue evaluate() {
		FormulaValue val = evaluateAndVal(argus[0]);

		if (val.getType() == COMPLEX) {
			Complex s = (Complex) val;
			inv.quot(ONE, s);

			// Complex entries come as real/imag pairs; invbas scales by 1/s, so the draw buffer
			// gets both directions.
			bas.assign(s.real, s.imag, 0, 0, 0, 0, 0, 0, s.real, s.imag, 0, 0, 0, 0, 0, 0, 1, 0);
			invbas.assign(inv.real, inv.imag, 0, 0, 0, 0, 0, 0, inv.real, inv.imag, 0, 0, 0, 0, 0, 0, 1, 0);
			csc.getDrawbuffer().applyTransformation(bas, invbas);
			return s;
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}

	}
}
