/*
 * Clips the current view with either a shape or a polygon. A shape value goes straight to
 * clipShape. A list is turned into real vectors from geometric points, real vectors or complex
 * vectors and passed to clipPolygon, and in both cases the optional mode argument chooses the clip
 * operation flag.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class PolygonFormula extends CompoundFormula {

	private Vec[] points;
	/**
	 * Buffer that each list element is written into; it is copied with new Vec before storing, so
	 * result entries do not share it.
	 */
	private Vec scratch;
	private int modeFlag = 1;

	public PolygonFormula(CindyScriptCompiler ec) {
		super(ec);
		points = new Vec[15];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Vec(0, 0, 0);
		}
		scratch = new Vec(0, 0, 0);

	}

	@Override
	public final Expression evaluate() {
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		Expression arg0 = args[0].evaluate();

		// Type code 19 is cast to ShapeValue and clipped directly, with no point conversion.
		if (arg0.getType() == 19) {
			parseMode();
			context.getView().clipShape(
					((ShapeValue) arg0).shape, modeFlag);
			return BlankFormula.INSTANCE;
		}

		TupleList tl = arg0.toTupleList();
		if (tl.getType() == 14) {
			TupleList set = (TupleList) tl;

			// The array is sized to the whole list, but elements of no accepted kind are skipped,
			// so only the first count slots are filled; for example, a point, a string and a
			// vector give count 2.
			Vec[] result = new Vec[set.size()];

			int count = 0;

			for (Expression subpts : set) {

				boolean success = false;
				if (subpts.getType() == 11
						&& ((PGElement) subpts).isPoint()) {
					GeometricObject ge = (GeometricObject) subpts;
					scratch.set(ge.coords);
					success = true;
				}
				if (subpts.getType() == 14
						&& ((TupleList) subpts).isRealVector()) {
					subpts.fillVec(scratch);
					success = true;
				}
				if (subpts.getType() == 14
						&& ((TupleList) subpts).isComplexVector()) {
					scratch.setFrom((TupleList) subpts);
					scratch.makeReal();
					scratch.normalize();
					success = true;
				}

				if (success) {
					result[count] = new Vec(scratch);
					count++;
				}
			}
			parseMode();
			context.getView().clipPolygon(result, count,
					modeFlag);
			return BlankFormula.INSTANCE;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

	/**
	 * Resets the flag to 1 on each call and then reads any mode option: replace 0, intersect 1,
	 * union 2, subtract 3, invert 4. An unknown or non-string mode keeps the current flag, and
	 * when several mode options are given the last one wins.
	 */
	private void parseMode() {
		super.active = false;
		modeFlag = 1;
		for (int i = 0; i < this.getArgList().size(); i++) {
			FormulaElement exEl = (FormulaElement) this
					.getArgList().get(i);
			String key1 = exEl.key;
			FormulaNode exEl1 = exEl.args[0];

			Expression obj = exEl1.evaluate();
			if (key1.equals("mode")
					&& obj.getType() == 13) {
				String mode = ((StringValue) obj).text;
				if (mode.equals("intersect"))
					modeFlag = 1;
				if (mode.equals("replace"))
					modeFlag = 0;
				if (mode.equals("union"))
					modeFlag = 2;
				if (mode.equals("subtract"))
					modeFlag = 3;
				if (mode.equals("invert"))
					modeFlag = 4;
			}
		}
	}

}
