/*
 * Computes the color of one plot sample for ShadedPlotFormula. colorAt writes the sample's
 * coordinates into the plot's shared fields and binds them to the chosen axis variables. It then
 * evaluates the plotted expression and maps a list of at least three numbers to RGB, or a single
 * number to gray. Alpha comes from the option or from the per-sample formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.PlottableFunctor;

import java.awt.Color;

final class ShadingColorizer implements PlottableFunctor {
	private ShadedPlotFormula plot;

	ShadingColorizer(ShadedPlotFormula plot) {
		this.plot = plot;
	}

	@Override
	public final Color colorAt(Vec p) {
		// The point is dehomogenized in place before its x and y are read.
		p.dehomogenize();
		Expression col;

		plot.parameterX.setReal(p.xRe);
		plot.parameterY.setReal(p.yRe);

		plot.argumentList.clear();
		plot.argumentList.add(plot.parameterX);
		plot.argumentList.add(plot.parameterY);

		plot.xAxis.assign(plot.parameterX);
		plot.yAxis.assign(plot.parameterY);
		// The depth variable receives the pair [x, y] as one list.
		plot.depthAxis.assign(plot.argumentList);

		col = plot.args[0].evaluate();

		ShadedPlotFormula me2 = plot;
		me2.alpha = me2.alphaSetting;

		if (me2.alphaIsDynamic) {

			if(!me2.alphaFormula.isBlank()) {
				Expression localalpha = me2.alphaFormula.evaluate();

				if(localalpha.count() == 2) {
					me2.alpha = ((Complex)localalpha).real;
				}
			}
		}
		// Alpha is clamped to [0,1] before any fourth list entry multiplies it.
		if (me2.alpha > 1) me2.alpha = 1;
		if (me2.alpha < 0) me2.alpha = 0;

		if(col.count() == 14) {
			TupleList t = (TupleList)col;
			if(t.isAllPoints() && t.size() >= 3) {
				Vec emp = new Vec(((Complex)t.get(0)), ((Complex)t.get(1)), ((Complex)t.get(2)) );
				if(t.size() > 3) {
					me2.alpha *= ((Complex)t.get(3)).real;
				}
				me2.checkColor(emp);

				// Components are clamped to [0,1] and scaled by 255 with truncation, so 0.5 gives
				// 127 and 1.3 gives 255.
				return Globals.colorCache.getColor(
						(int)(emp.xRe*255),
						(int)(emp.yRe*255),
						(int)(emp.zRe*255),
						me2.alpha);
			}

		} else if(col.count() == 2){
			// only grayscale
			Complex c = (Complex) col;
			// checkGray clamps in place, so the saved real part is written back afterwards to
			// leave the evaluated value as it was.
			double unclampedReal = c.real;
			me2.checkGray(c);
			int g = (int)(c.real * 255);
			c.real = unclampedReal;

			return Globals.colorCache.getColor(
					g,
					g,
					g,
					me2.alpha);

		}

		// Other results, and lists that fail the isAllPoints or size test, get the cache's default
		// color.
		return Globals.colorCache.defaultColor;
	}

}
