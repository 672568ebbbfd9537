/*
 * Draws script output onto a named image so that three source reference points map onto three
 * given points. After checking the first four arguments, it reads three point tuples and the image
 * name, sets the source frame to (0,0), (1,0) and (0,1), and calls readModifiers. It then finds
 * the first Euclidean port and passes the unevaluated fifth argument to drawMapped with a
 * transform built from the two frames. Image size, source coordinates and origin are inherited
 * fields written on each call, and cleanUp runs after drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.ConicBuilder;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageResource;
import de.telnetec.ports.Port;
import de.telnetec.ports.PortRenderer;

import java.awt.RenderingHints;
import java.util.HashMap;

public class ImageMapThreePointsFormula extends
		ImageMapFormula {
	/**
	 * The new map replaces whatever renderingHints held after the superclass constructor, leaving
	 * antialiasing as its only hint.
	 */
	public ImageMapThreePointsFormula(CindyScriptCompiler ec) {
		super(ec);
		renderingHints = new HashMap();
		renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	@Override
	public final Expression evaluate() {
		// Only the first four arguments are checked for undefined; args[4] is passed on as a node
		// without being evaluated here.
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		if (args[1].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		if (args[2].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		if (args[3].isUndefined()) {
			return BlankFormula.INSTANCE;
		}

		Expression arg0 = evaluateArg(args[0]);
		Expression arg1 = evaluateArg(args[1]);
		Expression arg2 = evaluateArg(args[2]);
		Expression arg3 = args[3].evaluate();
		// The name is stored before the point types are tested, so imageName is set even when the
		// call ends in storeResult.
		imageName = ((StringValue) arg3).text;
		FormulaNode arg4 = args[4];

		if (arg0.getType() == 14
				&& ((TupleList) arg0).isVector()
				&& arg1.getType() == 14
				&& ((TupleList) arg1).isVector()
				&& arg2.getType() == 14
				&& ((TupleList) arg2).isVector()) {

			ImageResource ir = (ImageResource) context.
                            getPorts().getMedia(imageName);

            // A missing image skips drawing but still reaches cleanUp and returns blank.
            if ( ir != null ) {
			imageWidth = ir.getWidth();
			imageHeight = ir.getHeight();
			Vec a0 = ((TupleList) arg0).toVec()
					.dehomogenize();
			Vec a1 = ((TupleList) arg1).toVec()
					.dehomogenize();
			Vec a2 = ((TupleList) arg2).toVec()
					.dehomogenize();

			// Default source frame, set before readModifiers runs, which is then mapped onto a0,
			// a1 and a2 in that order.
			srcX0 = 0;
			srcY0 = 0;

			srcX1 = 1;
			srcY1 = 0;

			srcX2 = 0;
			srcY2 = 1;
			readModifiers();

			boolean found = false;
                        Port mPort = null;
			// The loop stops at the first EuclideanPort in list order; if there is none, the
			// method returns blank without calling cleanUp.
			for (int segmIt = 0; (segmIt < context.getPorts().portList.size() && found == false); segmIt++) {
				mPort = context.getPorts().portList
						.get(segmIt);
				if (mPort instanceof EuclideanPort) {
					found = true;
				}
			}
			if (!found) {
                                return BlankFormula.INSTANCE;
			}

			PortRenderer pr = mPort.getRenderer();

			origin.setCoordinates(0.0, 0.0, 1.0);
			// maps the image's three reference corners onto the three given points
			drawMapped(arg4, ir, pr,
					frameTransform(ConicBuilder.frameFromThreePoints(a0, a1, a2),
							ConicBuilder.frameFromThreePoints(new Vec(srcX0, srcY0, 1.0),
									new Vec(srcX1, srcY1, 1.0), new Vec(srcX2, srcY2, 1.0))));
			}
			cleanUp();

			return BlankFormula.INSTANCE;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
