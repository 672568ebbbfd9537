/*
 * Takes a point pair, fills two reusable Conic matrices with a translation built from the pair and
 * with its sign-flipped counterpart, installs both on the context's view, and returns the pair.
 * Any other input goes to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Conic;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class TranslationPairFormula extends FormulaOperator {
	/**
	 * These two matrices are mutated on every call rather than reallocated.
	 */
	private Conic toOrigin = new Conic();
	private Conic fromOrigin = new Conic();

	public TranslationPairFormula(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (this.args[0].isBlank()) return BlankFormula.INSTANCE;

		Expression LineZ = evaluateArg(this.args[0]);
		// argument is a point pair:
		// compute the translation and its inverse
		if (LineZ.getType() == 14) {
			// Only a list that passes isSegment is converted to a Vec2 holding two complex
			// components.
			if (((TupleList) LineZ).isSegment() == true) {
				Vec2 pointpair = ((TupleList) LineZ).toVec2();
				this.toOrigin.setEntries(1.0, 0.0, 0.0, 0.0, pointpair.re1, pointpair.im1, 0.0, 0.0, 1.0, 0.0, -pointpair.re2, -pointpair.im2, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0);
				// The same layout as toOrigin, with the sign of every pair component reversed.
				this.fromOrigin.setEntries(1.0, 0.0, 0.0, 0.0, -pointpair.re1, -pointpair.im1, 0.0, 0.0, 1.0, 0.0, pointpair.re2, pointpair.im2, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0);
				// The view receives both matrices together, so its forward and backward transforms
				// come from the same pair.
				context.getView().setTransform(this.toOrigin, this.fromOrigin);
				return pointpair;
			}
		}
		this.storeResult();
		return BlankFormula.INSTANCE;
	}
}
