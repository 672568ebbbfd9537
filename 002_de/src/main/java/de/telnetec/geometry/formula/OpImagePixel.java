/*
 * Looks up an image by name among the dispatcher's media and returns its pixel color at a position
 * as a list of red, green, blue and alpha. The arguments are the name string and the x and y
 * numbers, of which only the real parts are used.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.Java2DHelper;
import de.telnetec.ports.MediaEntry;

import java.awt.Color;

public class OpImagePixel extends Term {
	public OpImagePixel(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull()) {return Nada.INSTANCE;}
		if (argus[1].isNull()) {return Nada.INSTANCE;}
		if (argus[2].isNull()) {return Nada.INSTANCE;}
		FormulaValue v2   =  argus[0].evaluate();
		FormulaValue vx   =  argus[1].evaluate();
		FormulaValue vy   =  argus[2].evaluate();
        
		// A non-string name gives Nada silently, with no type-mismatch report.
		if (!(v2 instanceof FormulaString)) {return Nada.INSTANCE;}
		String name = ((FormulaString)v2).string;

		MediaEntry media = csc.getDispatcher().getMediaForName(name);

		// Nada also results when either coordinate is not numeric or the name does not map to
		// ImageData.
		if (vx.getType() == COMPLEX && vy.getType() == COMPLEX && 
				media instanceof ImageData)
		{
			double x = ((Complex)vx).real;
			double y = ((Complex)vy).real;
			ImageData imageData = (ImageData) media;
			Color c = Java2DHelper.getPixel(imageData.getBufferedImage(), x, y);
			CEnum out = new CEnum();
			// Channels stay in the 0 to 255 range of java.awt.Color, unlike the 0 to 1 lists built
			// by the color terms.
			out.add(new Complex(c.getRed()));
			out.add(new Complex(c.getGreen()));
			out.add(new Complex(c.getBlue()));
			out.add(new Complex(c.getAlpha()));
			return out;
		} else {
			return Nada.INSTANCE;
		}

	}
}
