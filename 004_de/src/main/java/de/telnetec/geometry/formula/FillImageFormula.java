/*
 * Erases a named image resource to full transparency. The first argument must be a string id,
 * which is used to look up the media item through the ports controller, and the whole image area
 * is then filled with a CLEAR composite.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.ImageResource;
import de.telnetec.ports.MediaItem;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class FillImageFormula extends CompoundFormula {

	public FillImageFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}

		Expression arg0 = args[0].evaluate();
		// A non-string argument calls storeResult; an id that finds no media, or a media item that
		// is not an image, returns blank with nothing drawn.
		if (!(arg0 instanceof StringValue)) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		String imageid = ((StringValue) arg0).text;

		MediaItem mi = context.getPorts().getMedia(
				imageid);

		if (mi instanceof ImageResource) {
			ImageResource ir = (ImageResource) mi;

			BufferedImage bi = ir.getImage();
			Graphics2D g2d = (Graphics2D) bi.getGraphics();

			// The previous composite is saved and restored so the graphics state is unchanged
			// before dispose.
			Composite c = g2d.getComposite();
			// Under the CLEAR rule, destination color and alpha both become zero, so the 0.5 alpha
			// does not change the result.
			g2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.CLEAR, 0.5f));
			g2d.fillRect(0, 0, ir.getWidth(), ir.getHeight());
			g2d.setComposite(c);
			g2d.dispose();

			return BlankFormula.INSTANCE;
		}
		return BlankFormula.INSTANCE;
	}

}
