/*
 * Erases the pixels of a named image. The string argument is looked up among the dispatcher's
 * media. If the name refers to image data, its buffered image is filled over its full width and
 * height using a clearing composite.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.MediaEntry;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class OpClearImage extends Term {

	public OpClearImage(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		FormulaValue v1 = argus[0].evaluate();
		// Only a string names an image; any other value is a type mismatch.
		if (!(v1 instanceof FormulaString)) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		String s = ((FormulaString)v1).string;
		MediaEntry media = csc.getDispatcher().getMediaForName(s);
		if (media instanceof ImageData) {
			ImageData imageData=(ImageData) media;
			BufferedImage img = imageData.getBufferedImage();
			Graphics2D g = (Graphics2D) img.getGraphics();

			Composite oldc = g.getComposite();
			// Under the CLEAR rule the fill colour and the extra alpha have no effect, so every
			// covered pixel becomes fully transparent.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.5f));
			g.fillRect(0, 0, imageData.getWidth(), imageData.getHeight());
			// The previous composite is restored and the graphics context disposed. Names that are
			// not image data fall through and return nothing unchanged.
			g.setComposite(oldc);
			g.dispose();
			return Nada.INSTANCE;
		}
		return Nada.INSTANCE;
	}

}
