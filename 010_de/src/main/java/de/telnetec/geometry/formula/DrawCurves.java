package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * The drawcurves command draws the recent history of up to ten values as
 * curves, one below the other.
 */
@CindyScriptFunction(names = "drawcurves", arity = 2)
public class DrawCurves extends ScriptFunction {
	/**
	 * number of samples per curve that are used, set to the width when drawing
	 */
	int samples = 500;
	/**
	 * cyclic sample histories of up to ten curves
	 */
	double[][] values = new double[10][samples + 5];
	/**
	 * the upper range bound of each curve
	 */
	double[] maxBounds = new double[10];
	/**
	 * the lower range bound of each curve
	 */
	double[] minBounds = new double[10];
	Vec[] points = new Vec[10];
	Vec[] colors = new Vec[10];
	static final int MODE_AUTO = 0;
	static final int MODE_PEEK = 1;
	static final int MODE_FIXED = 2;
	int[] rangeModes = { MODE_AUTO, MODE_AUTO, MODE_AUTO, MODE_AUTO, MODE_AUTO, MODE_AUTO, MODE_AUTO, MODE_AUTO,
			MODE_AUTO, MODE_AUTO };

	String[] texts = { "", "", "", "", "", "", "", "", "", "" };

	boolean showRanges = false;

	/**
	 * We have the graphs in variables values [0...9]. currentIndex points to the
	 * "current" field that will be updated with each iteration. It cycles
	 * through the cyclic array.
	 */
	int currentIndex = 0;
	/**
	 * number of painting steps done
	 */
	int frameCount = 0;

	/**
	 * the reset count seen when each history was filled
	 */
	public int[] stamps = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/**
	 * constructor init the points as Vector (0,0,0)
	 */
	public DrawCurves(CindyScriptCompiler compiler) {
		super(compiler);

		for (int i = 0; i < points.length; i++) {
			points[i] = new Vec(0, 0, 0);
		}
	}

	@Override
	protected void layoutPoints(int number) {
		for (int i = 0; i < number; i++) {
			// Hues are spread evenly over the curves shown; with four curves they are 0, 0.25, 0.5
			// and 0.75.
			points[i].setHue(i / (double) number).scale(0.6);
		}
	}

	/**
	 * the minimal half width of a shown range.
	 */
	double epsilon = 0.001;

	protected void fillHistory(int index, Complex arg) {
		double p = arg.real;
		for (int i = 0; i < samples; i++) {
			values[index][i] = p;
		}
		maxBounds[index] = p;
		minBounds[index] = p;

		// Recording the reset count means drawCurve refills this history only once per reset.
		stamps[index] = CinderellaEngine.settings().resetCount;
	}

	/**
	 * after each painting step the counters are increased.
	 */
	@Override
	protected void advance() {
		currentIndex++;
		frameCount++;
		// currentIndex runs from 0 to samples - 1. The
		// history rows were allocated with five spare columns beyond the initial 500.
		if (currentIndex >= samples) {
			currentIndex = 0;
		}

	}

	/**
	 * maps a value from [min, max] to [0, 1]
	 */
	double normalize(double a, double min, double max) {
		// This divides by max - min, so callers need max > min. The auto and peek modes widen the
		// range to at least 2 * epsilon; fixed bounds are used as stored.
		return (a - min) / (max - min);
	}

	AxisRange range = new AxisRange(this);

	@Override
	protected void drawCurve(int index, Complex arg, int free, int total) {
		// A history stamped with an older reset count is first filled with the current value.
		// After a reset the curve therefore starts flat instead of showing old samples.
		if (stamps[index] != CinderellaEngine.settings().resetCount) {
			// being an initial step, writing the old history
			// is at least pretending that the old values have been constant
			fillHistory(index, arg);
		}

		CinderellaEngine.graphics().gsave();
		// A curve with no entry in the colors modifier takes the hue set in layoutPoints.
		CinderellaEngine.graphics().setLineColor(colors[index] != null ? colors[index] : points[index]);

		// one sample per horizontal unit
		samples = width;

		// The curve uses 90% of its band and is offset by 5% of that. A height of 100 gives my =
		// 90 and about = 4.5.
		double my = 0.90 * height;
		double about = 0.05 * my;

		// The new value goes into the history before the range is computed and the segments are
		// drawn.
		values[index][currentIndex] = arg.real;
		updateRange(index, arg);
		drawCurveSegments(total, index, about, my);
		drawLabel(index, total, about);
		drawRangeLabels(total, index, about);
		CinderellaEngine.graphics().grestore();

	}

	private void drawCurveSegments(int total, int index, double about, double my) {
		CinderellaEngine.graphics().setLineSize(2);

		for (int i = 2; i < width; i++) {
			double x1 = i - 1;
			// Curves are stacked in bands of one height each. The last curve (index total - 1) has
			// offset 0 and each earlier curve sits one band further. With total 3, index 0 and
			// height 100, start is -200 - about.
			double start = -(total - index - 1) * height - about;

			// Adding samples keeps the modulo argument non-negative. Because samples equals width
			// here, i = 2 reads the slots just after currentIndex, which are the oldest.
			CinderellaEngine.graphics().setOrigin(origin);
			// walk through the cyclic history, oldest sample first
			CinderellaEngine.graphics().drawAbsSegment(x1 - 1, -(start - my * normalize(
					values[index][(currentIndex + i - width - 1 + samples) % samples], range.min, range.max)), x1,
					-(start - my * normalize(values[index][(currentIndex + i - width + samples) % samples], range.min,
							range.max)));
		}
	}

	private void drawRangeLabels(int total, int index, double about) {
		// range here is the on-screen range.
		if (showRanges) {
			int mytextsize = (int) CinderellaEngine.graphics().getTextSize();
			CinderellaEngine.graphics().setOrigin(origin);
			CinderellaEngine.graphics().drawString(new Complex(range.max).toShortString(), -3 + width,
					height - mytextsize - 2 - (int) (-(total - index - 1) * height - about) - 2, 2);
			CinderellaEngine.graphics().drawString(new Complex(range.min).toShortString(), -3 + width,
					height - mytextsize - 2 - (int) (-(total - index - 1) * height - about) - height + mytextsize + 2, 2);
		}
	}

	private void drawLabel(int index, int total, double about) {
		CinderellaEngine.graphics().setOrigin(origin);
		if (!texts[index].isEmpty()) {
			CinderellaEngine.graphics().drawString(texts[index], 3, -(int) (-(total - index - 1) * height - about) + 2, 0);
		}
	}

	private void updateRange(int index, Complex arg) {
		// how do we compute the range?
		// 1 computing the whole area all the time
		// 2 increasing area with new coordinate values (storing var
		// maxBounds[index], minBounds[index])
		// 3 static ranges given with the options
		range.min = 0;
		range.max = 0;

		// Auto rescans the history every frame. Peek only widens the stored bounds until
		// fillHistory resets them. Fixed takes minBounds and maxBounds as stored. Any other mode
		// leaves the range at 0 to 0.
		switch (rangeModes[index]) {
		case MODE_AUTO:
			range.min = arg.real;
			range.max = arg.real;
			for (int i = 0; i < samples; i++) {
				if (range.min > values[index][i]) {
					range.min = values[index][i];
				}
				if (range.max < values[index][i]) {
					range.max = values[index][i];
				}
			}

			// widen a range that is too small
			if (range.max - range.min < 2 * epsilon) {
				range.max += epsilon;
				range.min -= epsilon;
			}
			break;
		case MODE_PEEK:
			range.min = minBounds[index];
			range.max = maxBounds[index];
			for (int i = 0; i < samples; i++) {
				if (range.min > values[index][i]) {
					range.min = values[index][i];
				}
				if (range.max < values[index][i]) {
					range.max = values[index][i];
				}
			}
			minBounds[index] = range.min;
			maxBounds[index] = range.max;
			if (range.max - range.min < 2 * epsilon) {
				range.max += epsilon;
				range.min -= epsilon;
			}
			break;
		case MODE_FIXED:
			range.min = minBounds[index];
			range.max = maxBounds[index];
			break;
		default:
			break;
		}
	}

	@Override
	void applyParameters() {
		frozen = false;
		showBackground = false;
		showRanges = false;
		customHeight = false;
		offsetX = 0;
		offsetY = 0;

		// Colors and texts are cleared on every call, so omitted modifiers fall back to their
		// defaults. Range modes are not reset and keep their last setting.
		for (int i = 0; i < 10; i++) {
			colors[i] = null;
			texts[i] = "";
		}

		// type codes: 1 boolean, 2 number, 13 string, 14 list
		for (int c = 0; c < getModifiers().size(); c++) {
			ParamNode child = getModifiers().get(c);
			String param = child.getName();
			MathValue value = child.args[0].evaluate();

			if (param.equals("width") && value.getType() == 2) {
				// gets the width
				width = (int) ((Complex) value).real;
				// The cap keeps samples, which drawCurve sets to width, inside the history rows of
				// 505 columns.
				if (width > 500) {
					width = 500;
				}
			}
			if (param.equals("height") && value.getType() == 2) {
				height = (int) ((Complex) value).real;
				customHeight = true;
			}
			if (param.equals("border") && value.getType() == 1) {
				showBorder = ((Bool) value).value;
			}
			if (param.equals("back") && value.getType() == 1) {
				showBackground = ((Bool) value).value;
			}
			if (param.equals("back") && value.getType() == 14) {
				backgroundColor.setFromList((ListValue) value);
				showBackground = true;
			}
			if (param.equals("backalpha") && value.getType() == 2) {
				backgroundAlpha = ((Complex) value).real;
				showBackground = true;
			}

			// A single string applies to all ten curves. Strings other than auto and peek leave
			// the modes unchanged.
			if ((param.equals("range") || param.equals("ranges")) && value.getType() == 13) {
				String op = ((StringValue) value).text;
				if (op.equals("auto")) {
					for (int i = 0; i < 10; i++) {
						rangeModes[i] = MODE_AUTO;
					}
				}
				if (op.equals("peek")) {
					for (int i = 0; i < 10; i++) {
						rangeModes[i] = MODE_PEEK;
					}
				}

			}
			if ((param.equals("range") || param.equals("ranges")) && value.getType() == 14) {
				ListValue list = (ListValue) value;
				for (int i = 0; i < Math.min(10, list.size()); i++) {
					MathValue x = list.get(i);
					if (x.getType() == 13) {
						String op = ((StringValue) x).text;
						if (op.equals("auto")) {rangeModes[i] = MODE_AUTO;}
						if (op.equals("peek")) {rangeModes[i] = MODE_PEEK;}
					}
					if (x.getType() == 14 && ((ListValue) x).isVec2()) {
						Vec2 vec = ((ListValue) x).toVec2();
						rangeModes[i] = MODE_FIXED;
						// A pair [a, b] fixes the range of curve i, with a as minimum and b as
						// maximum.
						maxBounds[i] = vec.yr;
						minBounds[i] = vec.xr;
					}
				}
			}
			if (param.equals("colors") && value.getType() == 14) {
				ListValue list = (ListValue) value;
				for (int i = 0; i < Math.min(10, list.size()); i++) {
					MathValue x = list.get(i);
					if (x.getType() == 14) {
						colors[i] = ((ListValue) x).toVec();
					}
				}
			}
			if (param.equals("texts") && value.getType() == 14) {
				ListValue list = (ListValue) value;
				for (int i = 0; i < Math.min(10, list.size()); i++) {
					MathValue x = list.get(i);
					if (x.getType() == 13) {
						texts[i] = ((StringValue) x).text;
					}
				}
			}
			if ((param.equals("showranges") || param.equals("showrange"))
					&& value.getType() == 1) {
				showRanges = ((Bool) value).value;
			}

		}
	}

}
