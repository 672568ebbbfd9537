/*
 * Draws an image over a rectangular range: the first argument evaluates to an image id, and the
 * second gives the expression sampled through a ParametricPlotSampler. evaluate restores the
 * default range and resolution, reads named options, picks the variables that receive each sample,
 * and passes the sampler to drawImagePlot. The built-in x and y variables are pushed before this
 * and popped on both paths once the range is set up.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageResource;

import java.util.ArrayList;
import java.util.Iterator;

public class ParametricPlotFormula extends FormulaOperator {

	/**
	 * The scratch values and the tuple in cache are reused by the sampler on every sample, so each
	 * assigned value is overwritten by the next one.
	 */
	Complex tempA = new Complex();
	Complex tempB = new Complex();
	/**
	 * Lower corner with y stored negated; the sampler reads it and sets its z to 0.
	 */
	final Vec rangeMin;
	private Vec rangeMax;
	private int resolution;
	private double minLevel = 2.0;
	private double maxLevel = -1.0;

	Variable xElement = null;
	Variable yElement = null;
	Variable zElement = null;

	boolean isComplex = false;

	TupleList cache = new TupleList();

	/**
	 * Creates new ParametricPlotFormula
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public ParametricPlotFormula(final CindyScriptCompiler comp) {
		super(comp);
		rangeMin = new Vec(0, 0, 0);
		rangeMax = new Vec(0, 0, 0);
	}

	/** {@inheritDoc} */
	@Override
	public final Expression evaluate() {
		Expression blank = BlankFormula.INSTANCE;
		if (args[0].isNull())
			return blank;
		if (args[1].isNull())
			return blank;

		context.getPorts().builtins.xVar.push();
		context.getPorts().builtins.yVar.push();

		isComplex = false;

		// Defaults are restored on each call: resolution 20, x range 0 to 1, and y range 0 to 1
		// stored negated as 0 and -1.
		resolution = 20;
		rangeMin.set(0, 0, 1);
		rangeMax.set(1, -1, 1);

		for (int i = 0; i < getArgList().size(); i++) {
			FormulaElement fe = (FormulaElement) getArgList().get(i);
			String key = fe.key;

			Expression r = fe.args[0].evaluate();

			if ("xrange".equals(key) && r.count() == 14 && ((TupleList) r).isAllPoints() && ((TupleList) r).size() == 2) {
				rangeMin.xRe = ((Complex) ((TupleList) r).get(0)).re;
				rangeMax.xRe = ((Complex) ((TupleList) r).get(1)).re;
			}
			if ("yrange".equals(key) && r.count() == 14 && ((TupleList) r).isAllPoints() && ((TupleList) r).size() == 2) {
				// yrange [1, 4] is stored as -1 and -4, giving a y span of -3.
				rangeMin.yRe = -((Complex) ((TupleList) r).get(0)).re;
				rangeMax.yRe = -((Complex) ((TupleList) r).get(1)).re;
			}

			if (("resolution".equals(key) || "res".equals(key)) && r.count() == 2) {
				// The cast truncates, and values at or below zero are raised to 1; for example,
				// 0.4 becomes 1.
				resolution = (int) ((Complex) r).re;
				if (resolution <= 0)
					resolution = 1;
			}
			if ("complex".equals(key) && r.count() == 1) {
				isComplex = r.isTrue();
			}
		}

		Vec range = new Vec(0, 0, 0);
		rangeMin.dehomogenize();
		rangeMax.dehomogenize();
		range.copyFrom(rangeMax).subtract(rangeMin);

		Expression e = null;
		e = args[0].evaluate();

		// Only a result with count 13 is read as a StringValue naming the image; otherwise nothing
		// is drawn.
		if (e.count() == 13) {
			StringValue sv = (StringValue) e;
			String imageid = sv.value;
			ImageResource imageRes = (ImageResource) context.getPorts()
					.getImage(imageid);

			ArrayList vars = new ArrayList();
			args[0].prepareArgs(vars);
			xElement = context.getPorts().builtins.xVar;
			yElement = context.getPorts().builtins.yVar;
			zElement = context.getPorts().builtins.hashVar;

			// One collected variable takes the combined value. Otherwise the order is #, then x
			// and y together, then the first variable with a null value, then p, then z; if none
			// matches, the built-in # keeps the role.
			if (vars.size() == 1)
				zElement = (Variable) vars.get(0);
			else {
				boolean found = false;
				Iterator iter = vars.iterator();
				while (iter.hasNext()) {
					Variable var = (Variable) iter.next();
					if ("#".equals(var.name)) {
						zElement = var;
						found = true;
						break;
					}
				}

				if (!found) {
					boolean foundX = false, foundY = false;
					Variable foundXVar = null;
					Variable foundYVar = null;
					iter = vars.iterator();
					while (iter.hasNext()) {
						Variable var = (Variable) iter.next();
						if ("x".equals(var.name)) {
							foundX = true;
							foundXVar = var;
						}
						if ("y".equals(var.name)) {
							foundY = true;
							foundYVar = var;
						}
					}
					if (foundX && foundY) {
						xElement = foundXVar;
						yElement = foundYVar;
						found = true;
					}
				}

				if (!found) {
					Iterator iter2 = vars.iterator();
					while (iter2.hasNext()) {
						Variable var = (Variable) iter2.next();
						if (var.evaluate().isNull()) {
							zElement = var;
							found = true;
							break;
						}
					}
				}
				if (!found) {
					iter = vars.iterator();
					while (iter.hasNext()) {
						Variable var = (Variable) iter.next();
						if ("p".equals(var.name)) {
							zElement = var;
							found = true;
							break;
						}
					}
				}
				if (!found) {
					iter = vars.iterator();
					while (iter.hasNext()) {
						Variable var = (Variable) iter.next();
						if ("z".equals(var.name)) {
							zElement = var;
							found = true;
							break;
						}
					}
				}
			}

			final ParametricPlotSampler f = new ParametricPlotSampler(this, imageRes, range);

			maxLevel = Math.max(minLevel, maxLevel);

			context.getView().drawImagePlot(rangeMin, rangeMax, f, resolution, imageRes);
		}

		context.getPorts().builtins.xVar.pop();
		context.getPorts().builtins.yVar.pop();

		return blank;
	}

}
