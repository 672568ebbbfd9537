/*
 * Draws script output onto a named image so that two source reference points map onto two given
 * points. After checking four arguments, it reads two point tuples and the image name, sets the
 * source points (0,0) and (1,0), and records the height-to-width ratio. It then calls
 * readModifiers, finds the first Euclidean port and passes the unevaluated fourth argument to
 * drawMapped with a transform between the two-point frames. Inherited fields carry image size,
 * source coordinates and aspect through the call, and cleanUp follows drawing.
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

public class ImageMapTwoPointsFormula extends
		ImageMapFormula {
	public ImageMapTwoPointsFormula(CindyScriptCompiler ec) {
		super(ec);
		
		// The new map replaces whatever renderingHints held after the superclass constructor,
		// leaving antialiasing as its only hint.
		renderingHints = new HashMap();
		renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	@Override
	public final Expression evaluate() {
		// All four arguments must be defined; args[3] is passed on as a node without being
		// evaluated here.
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
		Expression arg2 = args[2].evaluate();
		// The name is stored before the point types are tested, so imageName is set even when the
		// call ends in storeResult.
		imageName = ((StringValue) arg2).text;
		FormulaNode arg3 = args[3];

		if (arg0.getType() == 14
				&& ((TupleList) arg0).isVector()
				&& arg1.getType() == 14
				&& ((TupleList) arg1).isVector()) {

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

			srcX0 = 0;
			srcY0 = 0;

			srcX1 = 1;
			srcY1 = 0;
			// aspect is image height divided by width; it scales srcY0 and srcY1 when the source
			// frame is built below.
			aspect = imageHeight / imageWidth;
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
			// maps the image's reference corners onto the two given points
			drawMapped(arg3, ir, pr,
					frameTransform(ConicBuilder.frameFromTwoPoints(a0, a1),
							ConicBuilder.frameFromTwoPoints(new Vec(srcX0, srcY0 * aspect, 1.0),
									new Vec(srcX1, srcY1 * aspect, 1.0))));
			}
			cleanUp();
			return BlankFormula.INSTANCE;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}
}
