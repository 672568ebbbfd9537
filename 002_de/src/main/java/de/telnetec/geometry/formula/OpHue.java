/*
 * Turns one numeric argument into a fully saturated, full-brightness RGB color list with entries
 * in [0, 1], using the fractional part of the real value as hue. A null argument gives Nada, and a
 * non-complex value reports a type mismatch and gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.awt.Color;

public class OpHue extends Term {
    public OpHue(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue v1 = argus[0].evaluate();

            if (v1.getType() == COMPLEX) {
                CEnum en = new CEnum();
                float ch = (float) ((Complex) v1).real;
                // Only the fractional part counts, so 1.25 and -0.75 both become hue 0.25.
                ch -= (float) Math.floor(ch);
                float cs = 1;
                float cb = 1;
                ch = Math.min(Math.max(ch, 0), 1);
                cs = Math.min(Math.max(cs, 0), 1);
                cb = Math.min(Math.max(cb, 0), 1);
                int rgb = Color.HSBtoRGB(ch, cs, cb);
                // Color.HSBtoRGB packs the channels as 0xAARRGGBB. Each byte is extracted and
                // divided by 255, so hue 0 gives [1, 0, 0].
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = (rgb >> 0) & 0xff;
                en.add(new Complex(r / 255.));
                en.add(new Complex(g / 255.));
                en.add(new Complex(b / 255.));
                return en;
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
        }
    }
}
