/*
 * Draws script output into a named image placed at a point with rotation and scaling. The first
 * argument is the position, the second the image name and the third the drawing code. The angle
 * and scale fields, which readModifiers may set, are used to build a transform that moves the
 * pivot to the origin, scales and rotates by minus the angle. The first Euclidean port's renderer
 * places that transform at the position, and its inverse is set on the image's graphics. A fresh
 * Renderer is then installed while the third argument is evaluated and is rendered into the image.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageResource;
import de.telnetec.ports.Port;
import de.telnetec.ports.PortRenderer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class ImageRotateFormula extends ImageFormula {

	/**
	 * Per-instance hints holding only antialiasing, applied to the image's graphics on each draw.
	 */
	private Map renderingHints = new HashMap();

	public ImageRotateFormula(CindyScriptCompiler ec) {
		super(ec);
		renderingHints.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		if (args[1].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		if (args[2].isUndefined()) {
			return BlankFormula.INSTANCE;
		}

		Expression arg0 = evaluateArg(args[0]);
		Expression arg1 = args[1].evaluate();
		FormulaNode arg2 = args[2];
		String imageid = ((StringValue) arg1).text;

		if (arg0.getType() == 14) {
			// The position is copied from the tuple and normalized; an undefined position returns
			// blank before the image is looked up.
			position.assignFrom((TupleList) arg0);
			if (position.isUndefined()) {
				return BlankFormula.INSTANCE;
			}
			position.normalizePoint();

			ImageResource ir = (ImageResource) context.getPorts()
					.getMedia(imageid);

			AffineTransform at = new AffineTransform();

			if (ir != null) {
				imageWidth = ir.getWidth();
				imageHeight = ir.getHeight();
				// The default pivot is the image center; for example, a 200 by 100 image pivots at
				// (100, 50).
				centerX = imageWidth / 2.0;
				centerY = imageHeight / 2.0;

				readModifiers();

				boolean found = false;
				Port mPort = null;
				for (int segmIt = 0; (segmIt < context.getPorts().portList
						.size() && found == false); segmIt++) {
					mPort = context.getPorts().portList.get(segmIt);
					if (mPort instanceof EuclideanPort) {
						found = true;
					}
				}
				if (!found) {
					return BlankFormula.INSTANCE;
				}

				PortRenderer pr = mPort.getRenderer();

				// concatenate applies its argument first, so a point is translated by bt3, then
				// scaled by bt2, then rotated by bt1.
				AffineTransform bt1 = AffineTransform
						.getRotateInstance(-angle);
				AffineTransform bt2 = AffineTransform.getScaleInstance(
						scaleX, scaleY);
				AffineTransform bt3 = AffineTransform.getTranslateInstance(
						-centerX, -centerY);
				bt1.concatenate(bt2);
				bt1.concatenate(bt3);

				AffineMatrix btA = new AffineMatrix(bt1);

				btA = pr.placeAt(position, btA);
				// If the matrix cannot be inverted, the stack trace is printed and at stays the
				// identity transform created above.
				try {
					at = btA.toAffineTransform().createInverse();
				} catch (NoninvertibleTransformException e1) {
					e1.printStackTrace();
				}

				BufferedImage bi = ir.getImage();

				Graphics2D g2d = (Graphics2D) bi.getGraphics();
				g2d.setTransform(at);
				g2d.setRenderingHints(renderingHints);

				// The new Renderer is installed before arg2 is evaluated and rendered afterwards,
				// and resetRenderer then restores the context's previous renderer.
				de.telnetec.api.Renderer r = new de.telnetec.api.Renderer();
				context.setRenderer(r);
				arg2.evaluate();
				r.render(pr, g2d);
				g2d.dispose();
				context.resetRenderer();

				cleanUp();
			}
			return BlankFormula.INSTANCE;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
