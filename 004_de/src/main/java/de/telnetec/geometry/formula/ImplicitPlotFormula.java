/*
 * Draws a color plot of the first argument over a rectangular range. evaluate restores default
 * settings, reads the named options, chooses which variables receive each sample point, and hands
 * an ImplicitPlotSampler to the view's drawColorPlot. The sampler reads this object's range,
 * complex flag, target variables and scratch values, so these must be set before drawing. The
 * built-in x and y variables are pushed on entry and popped after drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.Iterator;

public class ImplicitPlotFormula extends FormulaOperator {

	/**
	 * Scratch values reused on every sample, so assigned variables share these objects, which the
	 * next sample overwrites.
	 */
	Complex tempA = new Complex();
	Complex tempB = new Complex();
	/**
	 * Lower corner, with y stored negated; it is package-visible because the sampler adds it to
	 * every point.
	 */
	final Vec rangeMin;
	private Vec rangeMax;
	private int resolutionX;
	private int resolutionY;
	private double minLevel = 2.0;
	private double maxLevel = -1.0;
	private int stepSize, stepX, stepY;

	Variable xElement = null;
	Variable yElement = null;
	Variable zElement = null;
	boolean isComplex = false;

	/**
	 * Reused two-entry tuple holding the current x and y for the combined variable.
	 */
	TupleList cache = new TupleList();

	/**
	 * Creates new ImplicitPlotFormula
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public ImplicitPlotFormula(final CindyScriptCompiler comp) {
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

		context.getPorts().builtins.xVar.push();
		context.getPorts().builtins.yVar.push();

		isComplex = false;

		// Defaults are restored on every call, so options from an earlier call do not persist.
		resolutionX = 20;
		resolutionY = 20;
		stepSize = 1;
		stepX = 1;
		stepY = 1;
		active = false;
		rangeMin.set(0, 0, 1);
		// The default x range is 0 to 1; y is kept negated, so its range 0 to 1 is stored as 0 and
		// -1.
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
				// The negation follows the stored convention: yrange [-2, 3] gives 2 and -3, so
				// the span computed below is -5.
				rangeMin.yRe = -((Complex) ((TupleList) r).get(0)).re;
				rangeMax.yRe = -((Complex) ((TupleList) r).get(1)).re;
			}

			if (("resolution".equals(key) || "res".equals(key)) && r.count() == 2) {
				// The cast truncates, and values at or below zero become 1; for example, 2.7 gives
				// 2 and 0.5 gives 1. Options apply in list order, so a later res overrides an
				// earlier resx.
				resolutionX = (int) ((Complex) r).re;
				resolutionY = resolutionX;
				if (resolutionX <= 0)
					resolutionX = 1;
				if (resolutionY <= 0)
					resolutionY = 1;
			}
			if (("resolutionx".equals(key) || "resx".equals(key)) && r.count() == 2) {
				resolutionX = (int) ((Complex) r).re;
				if (resolutionX <= 0)
					resolutionX = 1;
			}
			if (("resolutiony".equals(key) || "resy".equals(key)) && r.count() == 2) {
				resolutionY = (int) ((Complex) r).re;
				if (resolutionY <= 0)
					resolutionY = 1;
			}
			if ("step".equals(key) && r.count() == 2) {
				stepSize = (int) ((Complex) r).re;
				if (stepSize <= 0)
					stepSize = 1;
				stepX = stepSize;
				stepY = stepSize;
			}
			if ("stepx".equals(key) && r.count() == 2) {
				stepX = (int) ((Complex) r).re;
				if (stepX <= 0)
					stepX = 1;
			}
			if ("stepy".equals(key) && r.count() == 2) {
				stepY = (int) ((Complex) r).re;
				if (stepY <= 0)
					stepY = 1;
			}
			if ("complex".equals(key) && r.count() == 1) {
				isComplex = r.isTrue();
			}
			// Only one of these four style keys is handled per entry, and each calls activate
			// before passing its value to the view.
			if (key.equals("size") && r.count() == 2) {
				activate();
				context.getView().setSize(((Complex) r).re);
			} else if (key.equals("linesize")
					&& r.count() == 2) {
				activate();
				context.getView().setSize(((Complex) r).re);
			} else if (key.equals("alpha")
					&& r.count() == 2) {
				activate();
				context.getView().setAlpha(((Complex) r).re);
			} else if (key.equals("color")
					&& r.count() == 14) {
				activate();
				context.getView().setColor((TupleList) r);
			}
		}

		Vec range = new Vec(0, 0, 0);
		rangeMin.dehomogenize();
		rangeMax.dehomogenize();
		// Span of the range; for example, xrange [-2, 3] gives 5. The sampler scales normalized
		// coordinates by it.
		range.copyFrom(rangeMax).subtract(rangeMin);

		ArrayList vars = new ArrayList();
		args[0].prepareArgs(vars);
		xElement = context.getPorts().builtins.xVar;
		yElement = context.getPorts().builtins.yVar;
		zElement = context.getPorts().builtins.hashVar;

		// A single collected variable receives the combined value. Otherwise the order is #, then
		// x and y together, then the first variable whose value is null, then p, then z; if none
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

		final ImplicitPlotSampler f = new ImplicitPlotSampler(this, range);

		maxLevel = Math.max(minLevel, maxLevel);

		context.getView().drawColorPlot(rangeMin, rangeMax, f, resolutionX, resolutionY, stepX, stepY);

		// Called whether or not a style option called activate.
		deactivate();

		// These pops match the pushes at entry; the only early return comes before the pushes.
		context.getPorts().builtins.xVar.pop();
		context.getPorts().builtins.yVar.pop();

		return blank;
	}

}
