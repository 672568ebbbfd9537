/*
 * Plots a function of one variable across the visible x range of the Euclidean views. For each
 * sample it draws a segment whose two endpoints share the parameter and differ by the negated
 * value. In graph mode it also joins consecutive values into a polyline. evaluate picks the
 * running variable, probes the expression once, and calls drawCurve only if the result is numeric.
 * drawCurve reads the options into fields, derives the range and step from the ports, then runs
 * plotSamples and, in graph mode, plotSegments; subclasses override both. The variable's binding
 * is saved and restored around all of this, and drawCurve wraps the renderer changes in pushState
 * and popState.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Port;
import de.telnetec.ports.PortsControl;

import java.util.ArrayList;
import java.util.Iterator;

public class CurvePlotFormula extends CompoundFormula {
	/**
	 * A single Complex is reused for every parameter value handed to the plot variable.
	 */
	protected Complex parameter = new Complex();
	private Vec defaultColor = new Vec(.8, .8, .8);
	private Vec graphColor = new Vec(0, 0, 0);
	/**
	 * positiveColor and negativeColor are picked by the sign of each sample in drawElement. A
	 * constant "color" option overwrites both.
	 */
	protected Vec positiveColor = new Vec(.8, .8, .8);
	protected Vec negativeColor = new Vec(.8, .8, .8);
	/**
	 * Set by the "graph" option; when true, plotSegments runs after plotSamples.
	 */
	private boolean graphMode = false;
	/**
	 * rangeStart and rangeEnd come from the last Euclidean port's left and right edges, unless a
	 * "start" or "stop" option replaces them.
	 */
	protected double rangeEnd;
	protected double rangeStart;
	private double startValue;
	private double stopValue;
	private boolean hasStart;
	private boolean hasStop;
	/**
	 * Applied only to the polyline drawn in plotSegments.
	 */
	double lineWidth = 1;
	private double unitScale;

	protected Vec segStart = new Vec(0, 0, 0);
	protected Vec segEnd = new Vec(0, 0, 0);
	private Vec rangeMin = new Vec(0, 0, 0);
	private Vec rangeMax = new Vec(0, 0, 0);
	private Vec bboxMin = new Vec(0, 0, 0);
	private Vec bboxMax = new Vec(0, 0, 0);

	protected Variable plotVariable;
	/**
	 * Reset to true by each drawCurve. drawElement and drawSegment draw nothing while it is false.
	 */
	protected boolean plotEnabled = true;
	/**
	 * A "color" or "alpha" option that fails the constant checks is kept as a node. applyStyle
	 * then re-evaluates it for every sample.
	 */
	protected boolean colorDynamic;
	protected boolean alphaDynamic;
	private FormulaNode colorSource = BlankFormula.INSTANCE;
	private FormulaNode alphaSource = BlankFormula.INSTANCE;
	/**
	 * In plotSegments, this holds the value at the previous sample so it can be paired with the
	 * current one.
	 */
	Expression previousArg = null;

	public CurvePlotFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		ArrayList vars = new ArrayList();
		// Collects the variables that occur in the plotted expression; each one is cast to
		// Variable below.
		args[0].prepareArgs(vars);
		// Priority for the running variable: the only variable if there is one; otherwise one
		// named "#"; then the first whose value is null; then x, y, t, z; and finally the kernel's
		// hash variable. Example: for a+x with a unset, a is chosen before x.
		if (vars.size() == 1) {
			plotVariable = (Variable) vars.get(0);
		} else {
			plotVariable = null;
			Iterator i = vars.iterator();
			while (i.hasNext()) {
				Variable element = (Variable) i.next();
				if ("#".equals(element.name)) {
					plotVariable = element;
					break;
				}
			}
			if (plotVariable == null) {
				i = vars.iterator();
				while (i.hasNext()) {
					Variable element = (Variable) i.next();
					if (element.evaluate().isNull()) {
						plotVariable = element;
						break;
					}
				}
				if (plotVariable == null) {
					i = vars.iterator();
					while (i.hasNext()) {
						Variable element = (Variable) i.next();
						if ("x".equals(element.name)) {
							plotVariable = element;
							break;
						}
					}
				}
				if (plotVariable == null) {
					i = vars.iterator();
					while (i.hasNext()) {
						Variable element = (Variable) i.next();
						if ("y".equals(element.name)) {
							plotVariable = element;
							break;
						}
					}
				}
				if (plotVariable == null) {
					i = vars.iterator();
					while (i.hasNext()) {
						Variable element = (Variable) i.next();
						if ("t".equals(element.name)) {
							plotVariable = element;
							break;
						}
					}
				}
		
				if (plotVariable == null) {
					i = vars.iterator();
					while (i.hasNext()) {
						Variable element = (Variable) i.next();
						if ("z".equals(element.name)) {
							plotVariable = element;
							break;
						}
					}
				}
				if (plotVariable == null) {
					plotVariable = context.getKernel().variables.hashVariable;
				}
			}
		}
		// Saves the variable's binding, which the pop before returning restores.
		plotVariable.push();
		// Probes the expression at a fixed value to check whether it yields a number before any
		// drawing starts.
		parameter.set(14.457);
		plotVariable.assign(parameter);

		Expression firstArg = args[0].evaluate();

		// only numeric results (2) are plotted
		if (firstArg.count() == 2) {
			drawCurve();
		}
		plotVariable.pop();
		return BlankFormula.INSTANCE;
	}

	private void drawCurve() {
		unitScale = 1.0;
		plotEnabled = true;
		double stepSize = 1;
		// The options below are evaluated while the variable holds blank.
		plotVariable.assign(BlankFormula.INSTANCE);
		// Matched by the popState at the end of drawCurve, so option changes do not persist after
		// the plot.
		context.getRenderer().pushState();
		this.colorDynamic = false;
		this.alphaDynamic = false;
		int i;
		for (i = 0; i < getArgList().size(); i++) {

			FormulaElement form = getArgList().get(i);
			String key = form.key;
			Expression val = form.args[0].evaluate();

			if ("alpha".equals(key)) {
				if (val.count() == 2) {
					context.getRenderer().setAlpha(val.getDefaultValue());
				} else if (!form.args[0].isNull()) {
					alphaSource = form.args[0];
					alphaDynamic = true;
				}
			} else if ("color".equals(key)) {
				// A constant color must be a list that passes isTriangle. It sets the renderer
				// colour and both sign colours.
				if (val.count() == 14 && ((TupleList) val).isTriangle()) {
					context.getRenderer().setColor((TupleList) val);
					positiveColor.assign((TupleList) val);
					negativeColor.assign((TupleList) val);
				} else if (!form.args[0].isNull()) {
					colorSource = form.args[0];
					colorDynamic = true;
				}
			} else if ("pluscolor".equals(key)) {
				if (val.count() == 14 && ((TupleList) val).isTriangle()) {
					positiveColor.assign((TupleList) val);
				}
			} else if ("minuscolor".equals(key)) {
				if (val.count() == 14 && ((TupleList) val).isTriangle()) {
					negativeColor.assign((TupleList) val);
				}
			} else if ("stop".equals(key)) {
				stopValue = val.getDefaultValue();
				hasStop = true;
			} else if ("start".equals(key)) {
				startValue = val.getDefaultValue();
				hasStart = true;
			} else if ("size".equals(key)) {
				lineWidth = val.getDefaultValue();
			} else if ("graph".equals(key)) {
				// A list turns graph mode on and becomes the graph colour. Any other value turns
				// graph mode on only if isValid holds.
				if (val.count() == 14) {
					graphMode = true;
					graphColor.assign((TupleList) val);
				} else {
					graphMode = val.isValid();
				}
			}
		}
		// Resets the colour and size after the options are read. The sample colours still come
		// from positiveColor, negativeColor or the dynamic sources in drawElement.
		context.getRenderer().setRgbColor(defaultColor);
		context.getRenderer().setSize(1);

		PortsControl portctrl = context.getKernel().ports;

		// Each Euclidean port overwrites the range and step, so with several views the last one
		// wins. If there is none, the step stays 1 and the range keeps its earlier field values.
		for (i = 0; i < portctrl.getPortCount(); i++) {
			Port p = portctrl.getPort(i);
			EuclideanPort ep;
			if (p instanceof EuclideanPort) {
				ep = (EuclideanPort) p;
			} else {
				continue;
			}
		
			// visible range: the view's edges intersected with the axes
			 rangeMin.assign(ep.leftEdge).cross(Vec.X_AXIS).dehomogenize();
			 rangeMax.assign(ep.rightEdge).cross(Vec.X_AXIS).dehomogenize();
			 bboxMin.assign(ep.topEdge).cross(Vec.Y_AXIS).dehomogenize();
			 bboxMax.assign(ep.bottomEdge).cross(Vec.Y_AXIS).dehomogenize();	

			int stepCount;
			rangeStart = rangeMin.x;
			rangeEnd = rangeMax.x;
			double boxStart = bboxMin.y;
			double boxEnd = bboxMax.y;

			// one sample per pixel column
			stepCount = ep.getWidth() + 1;
			// Example: a width of 800 and a range of -10 to 10 give stepCount 801 and a step of
			// 20/801, about 0.025.
			stepSize = unitScale * (rangeEnd - rangeStart) / stepCount;
		}

		// Explicit start and stop options replace the range taken from the view.
		if (hasStart)
			rangeStart = startValue;
		if (hasStop)
			rangeEnd = stopValue;

		previousArg = null;
		parameter.set(rangeStart);
		plotVariable.assign(parameter);

		Expression firstArg = args[0].evaluate();

		plotSamples(stepSize);
		context.getRenderer().setRgbColor(graphColor);

		if (graphMode) {
			plotSegments(stepSize);
		}
		context.getRenderer().popState();
	}

	/**
	 * Samples from rangeStart+step up to rangeEnd+step, clamping the overshoot to rangeEnd so the
	 * end point is drawn. Example: range 0..1 with step 0.3 samples 0.3, 0.6, 0.9, 1.0. rangeStart
	 * itself is not sampled. If rangeEnd is below rangeStart, nothing runs.
	 */
	protected void plotSamples(double stepSize) {
		double startValue = rangeStart + stepSize;
		double endValue = rangeEnd + stepSize;
		for (double i = startValue; i <= endValue; i += stepSize) {
			double value = i;
			if (i > rangeEnd)
				value = rangeEnd;
			parameter.set(value);
			plotVariable.assign(parameter);
			Expression firstArg = args[0].evaluate();
			// Non-numeric or non-real values are skipped, which leaves gaps.
			if (isValidComplex(firstArg)) {
				drawElement(parameter, firstArg, stepSize);
			}
		}
	}

	/**
	 * Starts from the value at rangeStart and pairs each new sample with the previous one. A
	 * segment is drawn only when both are real numbers, so one bad sample breaks the polyline on
	 * both sides of it.
	 */
	protected void plotSegments(double stepSize) {
		parameter.set(rangeStart);
		plotVariable.assign(parameter);
		Expression firstArg = args[0].evaluate();
		double startValue = rangeStart + stepSize;
		double endValue = rangeEnd + stepSize;
		context.getRenderer().setSize(lineWidth);
		for (double i = startValue; i <= endValue; i += stepSize) {
			previousArg = firstArg;
			double value = i;
			if (i > rangeEnd)
				value = rangeEnd;
			parameter.set(value);
			plotVariable.assign(parameter);
			firstArg = args[0].evaluate();

			if (isValidComplex(firstArg) && isValidComplex(previousArg)) {
				drawSegment(parameter, firstArg, previousArg, stepSize);
			}
		}

	}

	/**
	 * Null-safe. Accepts only numbers whose isReal holds.
	 */
	protected static boolean isValidComplex(Expression expr) {
		if (expr != null && expr.count() == 2 && ((Complex) expr).isReal()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The previous value is placed at parameter minus stepSize and the current value at the
	 * parameter.
	 */
	protected final void drawSegment(Complex aoffSet, Expression firstArg, Expression prevArg, double stepSize) {
		// segment element for line drawing operations
		Complex prevZ = (Complex) prevArg;
		Complex actZ = (Complex) firstArg;
		if (!plotEnabled) {
			return;
		}
		segStart.assign(aoffSet.re - stepSize, aoffSet.im, -prevZ.re, -prevZ.im,1,0);
		segEnd.assign(aoffSet.re, aoffSet.im, -actZ.re, -actZ.im,1,0);
		context.getRenderer().drawSegment(segStart, segEnd, false, null);

	}

	/**
	 * Dynamic colour or alpha takes precedence over the sign colours. A value of exactly zero
	 * keeps whatever colour is current.
	 */
	protected final void drawElement(Complex aoffSet, Expression firstArg, double stepSize) {
		Complex aZ = (Complex) firstArg;
		if (!plotEnabled) {
			return;
		}

		if (this.colorDynamic || this.alphaDynamic) {
			applyStyle();
		} else {
			if (aZ.re > 0)
				context.getRenderer().setRgbColor(positiveColor);
			if (aZ.re < 0)
				context.getRenderer().setRgbColor(negativeColor);
		}
		segStart.assign(aoffSet.re, aoffSet.im, 0, 0,1,0);
		segEnd.assign(aoffSet.re, aoffSet.im, -aZ.re, -aZ.im,1,0);
		context.getRenderer().drawSegment(segStart, segEnd, false, null);
	}

	/**
	 * A result of the wrong kind leaves the previous colour or alpha in effect for this sample.
	 */
	protected final void applyStyle() {
		if (colorDynamic) {
			Expression colorVal = colorSource.evaluate();
			if (colorVal.count() == 14 && ((TupleList) colorVal).isTriangle()) {
				context.getRenderer().setRgbColor((Vec) colorVal.toVec());
			}
		}
		if (alphaDynamic) {
			Expression alphaVal = alphaSource.evaluate();
			if (alphaVal.count() == 2) {
				context.getRenderer().setAlpha(((Complex) alphaVal).re);
			}
		}
	}
}
