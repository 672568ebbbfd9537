/*
 * Paints a color or gray plot of an expression over the rectangle spanned by two corner arguments.
 * evaluate reads the alpha, pxlres and startres options and decides which variables receive each
 * sample's x, y and depth values. It then passes a ShadingColorizer to the view's drawColorPlot,
 * and the colorizer calls back into this object's fields for every sample. The environment's x and
 * y variables are pushed before plotting and popped afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class ShadedPlotFormula extends FormulaOperator {

	private double startRes, pixelRes;
	double alpha = 1.0;
	double alphaSetting = 1;

	Variable xAxis = null;
	Variable yAxis = null;

	Variable depthAxis = null;

	/**
	 * Reused for every sample by ShadingColorizer, which overwrites these values on each call.
	 */
	Complex parameterX = new Complex();
	Complex parameterY = new Complex();
	TupleList argumentList = new TupleList();

	/**
	 * Set when the alpha option is not a plain number; alphaFormula is then evaluated per sample.
	 */
	boolean alphaIsDynamic;
	FormulaNode alphaFormula = BlankFormula.INSTANCE;

	public ShadedPlotFormula(CindyScriptCompiler ce) {
		super(ce);
		new Vec(0,0,0);
		new Vec(0,0,0);
		new Vec(0,0,0);
		new Vec(0,0,0);
		new Vec(0,0,0);
		new Vec(0,0,0);
		pixelRes = 2.0;
		startRes = -1.0;
		new Vec2();
		new Vec2();
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isBlank()) {
			return BlankFormula.INSTANCE;
		}

		context.getEnvironment().variables.x.push();
		context.getEnvironment().variables.y.push();

		ShadedPlotFormula me = this;

		// Reset on each call so that an earlier call's fixed alpha does not carry over.
		me.alphaSetting = 1;

		for(int x=0; x < me.getArgList().size(); x++) {
			FormulaElement e = (FormulaElement)me.getArgList().get(x);
			String key = e.key;

			// Each option's argument is evaluated once here, even when it is later kept as a
			// per-sample formula.
			Expression val = e.args[0].evaluate();

			if("alpha".equals(key)) {

				if(val.count() == 2) {
					me.alphaSetting = ((Complex)val).real;
				} else {
					if(!e.args[0].isBlank()) {
						me.alphaFormula = e.args[0];
						me.alphaIsDynamic = true;
					}
				}

			}

			if("pxlres".equals(key)) {
				if(val.count() == 2) {
					me.pixelRes = ((Complex)val).real;
				}
			}

			if("startres".equals(key)) {
				if(val.count() == 2) {
					me.startRes = ((Complex)val).real;
				}
			}
		}

		Vec corner1 = new Vec(0,0,0);
		Vec corner2 = new Vec(0,0,0);

		evaluateArg(me.args[1]).fillVec(corner1);
		evaluateArg(me.args[2]).fillVec(corner2);

		ShadedPlotFormula shaded = me;
		ArrayList<Variable> alreadyUsed = new ArrayList<Variable>();
		// The axis choices below read only the list that prepareArgs leaves in alreadyUsed.
		shaded.args[0].prepareArgs(alreadyUsed);

		// The defaults are the environment's x, y and hash variables, kept unless a rule below
		// replaces them.
		shaded.xAxis = shaded.context.getEnvironment().variables.x;
		shaded.yAxis = shaded.context.getEnvironment().variables.y;
		shaded.depthAxis = shaded.context.getEnvironment().variables.hash;

		if(alreadyUsed.size() == 1) {
			// a single variable is used as the depth variable
			shaded.depthAxis = alreadyUsed.get(0);
		} else {

			// a "#" variable takes precedence over all other choices
			Variable hashVariable = null;
			for(Variable ue : alreadyUsed) {
				if("#".equals(ue.name)) {
					hashVariable = ue;
					break;
				}
			}

			if(hashVariable != null) {
				shaded.depthAxis = hashVariable;
			} else {

				boolean seen_x = false, seen_y = false;
				Variable vx = null, vy = null;
				for(Variable us : alreadyUsed) {

					if("x".equals(us.name)) {
						vx = us;
						seen_x = true;
					}

					if("y".equals(us.name)) {
						vy = us;
						seen_y = true;
					}

				}

				// Only when both x and y appear are they bound as the axes; depth then stays the
				// environment's hash variable.
				if(seen_x && seen_y) {
					shaded.xAxis = vx;
					shaded.yAxis = vy;

				} else {

					// first a blank variable, else "p", else "z"
					Variable fallback = null;
					for(Variable ua : alreadyUsed) {
						if(ua.evaluate().isBlank()) {
							fallback = ua;
							break;
						}
					}

					if(fallback == null) {
						for(Variable up : alreadyUsed) {
							if("p".equals(up.name)) {
								fallback = up;
								break;
							}
						}
					}

					if(fallback == null) {
						for(Variable up : alreadyUsed) {
							if("z".equals(up.name)) {
								fallback = up;
								break;
							}
						}
					}

					// Without any match, the default depth variable stays.
					if(fallback != null) {
						shaded.depthAxis = fallback;
					}

				}
			}
		}

		ShadingColorizer pf = new ShadingColorizer(me);

		// startRes is raised to at least pixelRes. The defaults 2 and -1 give 2, while startres 8
		// with pxlres 2 passes 8 and 2.
		me.startRes = Math.max(me.pixelRes, me.startRes);

		me.context.getView().drawColorPlot(corner1, corner2,
				pf,
				(int)me.startRes, (int)me.pixelRes);

		// These pops match the pushes at the start of evaluate.
		context.getEnvironment().variables.x.pop();
		context.getEnvironment().variables.y.pop();

		return BlankFormula.INSTANCE;
	}

	/**
	 * Clamps each real color component into [0,1] in place; a null color is ignored.
	 */
	void checkColor(Vec color) {
		if (color != null) {
			if (color.xRe > 1.0) color.xRe = 1.0;
			if (color.xRe < 0.0) color.xRe = 0.0;
			if (color.yRe > 1.0) color.yRe = 1.0;
			if (color.yRe < 0.0) color.yRe = 0.0;
			if (color.zRe > 1.0) color.zRe = 1.0;
			if (color.zRe < 0.0) color.zRe = 0.0;
		}
	}

	/**
	 * Clamps the real part into [0,1] in place; a null value is ignored.
	 */
	void checkGray(Complex gray) {
		if (gray != null) {
			if (gray.real > 1.0) gray.real = 1.0;
			if (gray.real < 0.0) gray.real = 0.0;
		}
	}

}
