/*
 * Treats the real part of a count-2 value as a hue and returns the matching RGB triple, scaled to
 * [0, 1], at saturation and brightness 1. Other values call storeResult and give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.awt.Color;

/**
 * Converts a hue value into an RGB triple with full saturation and brightness.
 */

public class HsbToRgb extends FormulaOperator {

    public HsbToRgb(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression value = args[0].evaluate();

        if (value.count() == 2) {
            TupleList res = new TupleList();
        	float h = (float)((Complex) value).re;
        	// Only the fractional part is kept, so the hue wraps: 1.25 and -0.75 both become 0.25.
        	h = h - (float)Math.floor(h);
        	h = Math.min(Math.max(h, 0), 1);
			// Both clamps reduce to the constant 1.
			float s = Math.min(Math.max(1, 0), 1);
			float b = Math.min(Math.max(1, 0), 1);
			int rgb = Color.HSBtoRGB(h,s,b);
			// HSBtoRGB packs the colour into one int. Shifting by 16, 8 and 0 and masking with
			// 0xFF extracts red, green and blue; for example, hue 0.25 gives about (0.502, 1, 0).
			int r = (rgb >> (  16            )) & 0xFF;
			int g = (rgb >> (  8             )) & 0xFF;
			int bv = (rgb >> (  0             )) & 0xFF;
            res.add(new Complex(r/(double)255));
            res.add(new Complex(g/(double)255));
            res.add(new Complex(bv/(double)255));
            return res;
        }
        
        storeResult();

        return BlankFormula.INSTANCE;
    }
}
