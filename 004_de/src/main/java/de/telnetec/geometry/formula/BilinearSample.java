/*
 * Samples an image at a fractional pixel position by bilinear interpolation and returns red,
 * green, blue and alpha as a four-entry list. The first argument names a media item looked up
 * through the context's ports. The second and third arguments give x and y; each must have count
 * 2, and only its real part is used. If the item is not an ImageResource or a coordinate has the
 * wrong count, the result is blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.GraphicsUtil;
import de.telnetec.ports.ImageResource;
import de.telnetec.ports.MediaItem;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class BilinearSample extends FormulaOperator {

	public BilinearSample(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		if (args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		if (args[2].isNull()) {
			return BlankFormula.INSTANCE;
		}
		// All three arguments are evaluated before any type check, so each one runs even when the
		// name turns out not to be a string.
		Expression name = args[0].evaluate();
		Expression v2 = args[1].evaluate();
		Expression v3 = args[2].evaluate();
		if (!(name instanceof StringValue)) {
			return BlankFormula.INSTANCE;
		}
		String id = ((StringValue) name).value;
				
		MediaItem m = context.getPorts().getMedia(id);
		if(v2.count() != 2 || v3.count() != 2 || !(m instanceof ImageResource)) {
			return BlankFormula.INSTANCE;
		}
		double x = ((Complex)v2).re;
		double y = ((Complex)v3).re;

		BufferedImage img = ((ImageResource)m).getImage();
		
		// get four neighbour pixels
		// (x1,y1) (x2,y1)
		// (x1,y2) (x2,y2)
		int x1 = (int)Math.floor(x);
		// Floor and ceil pick the neighbouring pixels; for example, x = 2.25 gives x1 = 2, x2 = 3
		// and px = 0.25. For a whole-number x both equal x, px is 0 and only one column
		// contributes.
		int x2 = (int)Math.ceil(x);
		int y1 = (int)Math.floor(y);
		int y2 = (int)Math.ceil(y);
		double px = x-x1;
		double py = y-y1;
		// p01 is the neighbour at (x1, y2) and p10 the one at (x2, y1).
		Color p00 = GraphicsUtil.getPixelColor(img, x1,y1);
		Color p01 = GraphicsUtil.getPixelColor(img, x1,y2);
		Color p10 = GraphicsUtil.getPixelColor(img, x2,y1);
		Color p11 = GraphicsUtil.getPixelColor(img, x2,y2);
		
		// The first pass blends each row by px: res1 for row y1 and res2 for row y2. With px =
		// 0.25, red values of 100 and 200 give 125.
		double res1r = (1-px)*p00.getRed() +     (px)*p10.getRed();
		double res2r = (1-px)*p01.getRed() +     (px)*p11.getRed();
		double res1g = (1-px)*p00.getGreen() +     (px)*p10.getGreen();
		double res2g = (1-px)*p01.getGreen() +     (px)*p11.getGreen();
		double res1b = (1-px)*p00.getBlue() +     (px)*p10.getBlue();
		double res2b = (1-px)*p01.getBlue() +     (px)*p11.getBlue();
		double res1a = (1-px)*p00.getAlpha() +     (px)*p10.getAlpha();
		double res2a = (1-px)*p01.getAlpha() +     (px)*p11.getAlpha();
		
		// The second pass blends the two rows by py and truncates; with py = 0.5, values of 125
		// and 175 give 150.
		int final_r = (int)((1-py)*res1r+(py)*res2r);
		int final_g = (int)((1-py)*res1g+(py)*res2g);
		int final_b = (int)((1-py)*res1b+(py)*res2b);
		int final_a = (int)((1-py)*res1a+(py)*res2a);
		
		Color res = new Color(final_r, final_g, final_b, final_a);
		TupleList tuple = new TupleList();
		tuple.add(new Complex(res.getRed()));
		tuple.add(new Complex(res.getGreen()));
		tuple.add(new Complex(res.getBlue()));
		tuple.add(new Complex(res.getAlpha()));
		return tuple;
	}
}
