/*
 * Plots two functions of the same parameter, taken from the first and second arguments. Each
 * sample draws a segment between the two values, coloured by the sign of their difference. In
 * graph mode each function gets its own polyline. The variable handling, range and step come from
 * the superclass's evaluate and drawCurve.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ParametricCurveFormula  extends CurvePlotFormula{

	
	/**
	 * The second function's value at the current sample, kept as a field so plotSegments can carry
	 * it to the next step.
	 */
	private Expression secondArg;
	/**
	 * The second function's value at the previous sample in plotSegments.
	 */
	private Expression previousSecondArg=null;

	public ParametricCurveFormula(CindyScriptCompiler cp) {
		super(cp);
	}
	
	
	@Override
	protected final void plotSamples(double stepSize) {
		double startValue = rangeStart + stepSize;
		double endValue = rangeEnd + stepSize;
		// Uses the same stepping and end clamp as the superclass. A sample is drawn only when both
		// functions give real numbers.
		for (double i = startValue; i <= endValue; i += stepSize) {
			double value = i;
			if (i > rangeEnd)
				value = rangeEnd;
			parameter.set(value);
			plotVariable.assign(parameter);
			Expression firstArg = args[0].evaluate();
			secondArg=args[1].evaluate();
			if (isValidComplex(firstArg)&&isValidComplex(secondArg)) {
				drawElement(parameter,firstArg,secondArg,stepSize);
			}
		}
	}

	@Override
	protected final void plotSegments(double stepSize) {
		parameter.set(rangeStart);
		plotVariable.assign(parameter);
		Expression firstArg = args[0].evaluate();
			// Starts both polylines from their values at rangeStart.
			secondArg=args[1].evaluate();
		double startValue = rangeStart + stepSize;
		double endValue = rangeEnd + stepSize;
		context.getRenderer().setSize(lineWidth);
		for (double i = startValue; i <= endValue; i += stepSize) {
			// Both previous values move forward together, so each curve is paired only with
			// itself.
			previousArg = firstArg;
			previousSecondArg=secondArg;
			double value = i;
			if (i > rangeEnd)
				value = rangeEnd;
			parameter.set(value);
			plotVariable.assign(parameter);
			firstArg = args[0].evaluate();
			secondArg=args[1].evaluate();
			// The two polylines break independently: a bad sample in one leaves the other intact.
			if (isValidComplex(firstArg)&&isValidComplex(previousArg)) 
				drawSegment(parameter,firstArg,previousArg,stepSize);
			
			if (isValidComplex(secondArg)&&isValidComplex(previousSecondArg)) 
				drawSegment(parameter,secondArg,previousSecondArg,stepSize);
			

		}
	}

	// draws the vertical segment between both curves at the current parameter
	private void drawElement(Complex aoffSet, Expression firstArg, Expression secondArg, double stepSize) {
		// Its signature differs from the superclass's final drawElement, so it is a separate
		// method that plotSamples here calls.
		Complex aZ = (Complex) firstArg;
		Complex bZ = (Complex) secondArg;
		if (!plotEnabled) {
			return;
		}

		if (this.colorDynamic || this.alphaDynamic) {
			applyStyle();
		} else {
			// Equal values keep the current colour.
			if (aZ.re - bZ.re > 0)
				context.getRenderer().setRgbColor(positiveColor);
			if (aZ.re - bZ.re < 0)
				context.getRenderer().setRgbColor(negativeColor);
		}
		segStart.assign(aoffSet.re, aoffSet.im, -bZ.re, -bZ.im,1,0);
		segEnd.assign(aoffSet.re, aoffSet.im, -aZ.re, -aZ.im,1,0);
		context.getRenderer().drawSegment(segStart, segEnd, false, null);
	}
	
}
