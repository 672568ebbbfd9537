/*
 * Draws a named image so that reference points in the image land on four target points, and
 * supplies the machinery OpDrawImage3 reuses. evaluate checks the five arguments, loads the image,
 * and resets the references to the unit-square corners. preHandleModifiers then lets ref, alpha,
 * aspect and flip modifiers override them, and doTheTrafo combines the target and reference
 * matrices into the RMat given to drawImageMatrix. Reference coordinates are image fractions with
 * y growing upward. doCanvasPaint separately runs a script into the image's own pixels.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;

/*
 * This class implements the drawImage command. Its pretty sophisticated, since
 * one can specify 3 or 4 points in the source image and 3 or 4 points in the
 * target image and the image will be "projected" onto the target coords.
 */
public class OpDrawImage4 extends Term {
	public OpDrawImage4(CindyScriptCompiler disp) {
		super(disp);
		// The flip matrices are built once, each a mirror in one axis placed between shifts of 0.5
		// and -0.5. doTheTrafo appends them only when flipx or flipy is set.
		flipxMat.translate(0.5, 0).scale(-1, 1).translate(-0.5, 0);
		flipyMat.translate(0.0, -0.5).scale(1, -1).translate(0.0, 0.5);
	}

	Vec homog1 = new Vec(0, 0, 0);
	double alpha = 1;
	String name = "";

	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		if (argus[1].isNull())
			return Nada.INSTANCE;
		if (argus[2].isNull())
			return Nada.INSTANCE;
		if (argus[3].isNull())
			return Nada.INSTANCE;
		if (argus[4].isNull())
			return Nada.INSTANCE;

		FormulaValue val1 = evaluateAndVal(argus[0]);
		FormulaValue val2 = evaluateAndVal(argus[1]);
		FormulaValue val3 = evaluateAndVal(argus[2]);
		FormulaValue val4 = evaluateAndVal(argus[3]);

		FormulaValue nameVal = argus[4].evaluate();

		if (!(nameVal instanceof FormulaString)) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		name = ((FormulaString) nameVal).string;

		if (val1.getType() == ENUM && ((CEnum) val1).isKindOfVec() && val2.getType() == ENUM
				&& ((CEnum) val2).isKindOfVec() && val3.getType() == ENUM && ((CEnum) val3).isKindOfVec()
				&& val4.getType() == ENUM && ((CEnum) val4).isKindOfVec()) {

			ImageData imageData = (ImageData) csc.getDispatcher().getMediaForName(name);
			if (imageData != null) {
				width = imageData.getWidth();
				height = imageData.getHeight();

				Vec x1Vec = ((CEnum) val1).asVec3();
				Vec x2Vec = ((CEnum) val2).asVec3();
				Vec x3Vec = ((CEnum) val3).asVec3();
				Vec x4Vec = ((CEnum) val4).asVec3();

				// The defaults put ref1..ref4 on the corners (0,0), (1,0), (1,1), (0,1), matched
				// to the target points by position.
				refx1 = 0.0;
				refy1 = 0.0;
				refx2 = 1.0;
				refy2 = 0.0;
				refx3 = 1.0;
				refy3 = 1.0;
				refx4 = 0.0;
				refy4 = 1.0;

				// now apply the modifiers
				preHandleModifiers();

				homog1.assign(0.0, 0.0, 1.0);

				Mat basis = TransformationHelper.basis(x1Vec, x2Vec, x3Vec, x4Vec);

				Vec r1 = new Vec(refx1, refy1, 1.0);
				Vec r2 = new Vec(refx2, refy2, 1.0);
				Vec r3 = new Vec(refx3, refy3, 1.0);
				Vec r4 = new Vec(refx4, refy4, 1.0);
				Mat refmat = TransformationHelper.basis(r1, r2, r3, r4);

				RMat trafo = doTheTrafo(basis, refmat);
				csc.getDrawbuffer().drawImageMatrix(imageData.getBufferedImage(), trafo);

			}
			postHandleModifiers();
			return Nada.INSTANCE;
		}

		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

	/**
	 * Both arguments are changed in place: refmat ends up holding the product and basis its
	 * transpose, so callers must not reuse them. refmat is replaced by its adjoint and multiplied
	 * with basis, combining the reference frame with the target frame. The flips follow, and
	 * scale(1, aspect) comes last.
	 */
	RMat doTheTrafo(Mat basis, Mat refmat) {
		basis.flipy();
		refmat.flipy();
		refmat.adjoint(refmat);
		refmat.transpose();
		refmat.mul(basis);
		basis.assign(refmat);
		basis.transpose();
		RMat trafo = new RMat(basis);
		if (flipx)
			trafo.mul(flipxMat);
		if (flipy)
			trafo.mul(flipyMat);
		trafo.scale(1, aspect);

		return trafo;
	}

	protected Map<Object, Object> renderingHints;

	/**
	 * Renders prog into the image's own pixels. The inverted image-to-screen transform maps
	 * drawing coordinates back into the image. A temporary DrawBuffer collects the output while
	 * prog runs. If the transform cannot be inverted, the stack trace is printed and nothing is
	 * drawn.
	 */
	protected void doCanvasPaint(Formula prog, ImageData imageData, Renderer renderer, RMat trafo) {
		AffineTransform ixform = new AffineTransform();

		// Inverting the renderer's image-to-screen matrix makes script drawing in screen
		// coordinates land on the matching pixels.
		RMat rxtrafo = renderer.calcImageTrafoMatrix(imageData.getBufferedImage(), trafo);

		try {
			ixform = rxtrafo.affineTrafo2D().createInverse();
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
			return;
		}

		BufferedImage img = imageData.getBufferedImage();

		/* get the drawing surface from the image */
		Graphics2D g = (Graphics2D) img.getGraphics();

		g.setTransform(ixform);
		g.setRenderingHints(renderingHints);
		DrawBuffer db = new DrawBuffer();
		// While the special buffer is set, prog's draw commands go to db. killSpecialDrawbuffer
		// hands drawing back.
		csc.setSpecialDrawbuffer(db);
		prog.evaluate();
		// Strokes with the renderer the image transform was computed with.
		db.stroke(renderer, g);
		g.dispose();
		csc.killSpecialDrawbuffer();
	}

	// ************************************************************************
	// Modifiers
	// ************************************************************************

	double width;
	double height;
	double refx1, refy1, refx2, refy2, refx3, refy3;
	double refx4, refy4;
	/**
	 * These are scratch values: doRefpoints stores a converted coordinate here, and setRefValues
	 * copies it into the field the key names.
	 */
	double refx, refy;

	double aspect = 1;
	boolean flipx = false, flipy = false;

	RMat flipxMat = new RMat();

	RMat flipyMat = new RMat();

	/**
	 * Later modifiers win. Any key starting with ref goes to doRefpoints whatever its value type.
	 * alpha calls save() first, aspect and aspectratio are synonyms, and flipx and flipy take
	 * booleans.
	 */
	protected void preHandleModifiers() {
		drawBufferSave = false;
		flipx = false;
		flipy = false;
		ArrayList<OpModifier> moduis = getModifiers();
		for (OpModifier mod : moduis) {
			String key = mod.getKey();
			FormulaValue val = mod.getValue();
			if (key.startsWith("ref"))
				doRefpoints(key, val);
			else if ("alpha".equals(key)) {
				save();
				csc.getDrawbuffer().setAlpha(val.getAsDouble());
			} else if ("aspect".equals(key) || "aspectratio".equals(key))
				aspect = val.getAsDouble();
			else if ("flipx".equals(key))
				flipx = val.getAsBoolean();
			else if ("flipy".equals(key))
				flipy = val.getAsBoolean();
		}
	}

	/**
	 * Numbers count pixels and are divided by width or height: refx1:100 on a 400 wide image gives
	 * 0.25. A bare number for ref1 on a 400×200 image gives (0.25, 0.5). A two-vector is also in
	 * pixels. Strings are already fractions and use scale 1.
	 */
	private void doRefpoints(String key, FormulaValue val) {
		if (val.getType() == COMPLEX) {
			if (key.startsWith("refx")) {
				refx = val.getAsDouble() / width;
			} else if (key.startsWith("refy")) {
				refy = val.getAsDouble() / height;
			} else if (key.startsWith("ref")) {
				refx = val.getAsDouble() / width;
				refy = val.getAsDouble() / height;
			}
			setRefValues(key);
		}

		if (val.getType() == ENUM && ((CEnum) val).isVec2()) {
			if (key.startsWith("ref")) {
				refx = ((CEnum) val).asVec2().xr / width;
				refy = ((CEnum) val).asVec2().yr / height;
			}
			setRefValues(key);
		}

		// cindyscript literal: ref2 -> rt
		if (val.getType() == STRING) {
			if (key.startsWith("refx"))
				refx = convertStringToValue(1, val.nicePrint());
			else if (key.startsWith("refy"))
				refy = convertStringToValue(1, val.nicePrint());
			else if (key.startsWith("ref")) {
				String s = val.nicePrint();
				// Here y points up, so t is 1 and b is 0: "lt" gives (0, 1) and "rb" gives (1, 0).
				// set already stores the point, so returning avoids a second setRefValues.
				if (s.equals("lt")) {
					set(0, 1, key);
					return;
				} else if (s.equals("lm")) {
					set(0, 0.5, key);
					return;
				} else if (s.equals("lc")) {
					set(0, 0.5, key);
					return;
				} else if (s.equals("lb")) {
					set(0, 0.0, key);
					return;
				} else if (s.equals("mt")) {
					set(0.5, 1, key);
					return;
				} else if (s.equals("ct")) {
					set(0.5, 1, key);
					return;
				} else if (s.equals("mm")) {
					set(0.5, 0.5, key);
					return;
				} else if (s.equals("cc")) {
					set(0.5, 0.5, key);
					return;
				} else if (s.equals("mb")) {
					set(0.5, 0, key);
					return;
				} else if (s.equals("cb")) {
					set(0.5, 0, key);
					return;
				} else if (s.equals("rt")) {
					set(1, 1, key);
					return;
				} else if (s.equals("rm")) {
					set(1, 0.5, key);
					return;
				} else if (s.equals("rc")) {
					set(1, 0.5, key);
					return;
				} else if (s.equals("rb")) {
					set(1, 0, key);
					return;
				} else {
					// Other strings set both coordinates from the same text, e.g. "30%" gives
					// (0.3, 0.3).
					refx = convertStringToValue(1, s);
					refy = convertStringToValue(1, s);
				}
			}
			setRefValues(key);
		}
	}

	private void set(double x, double y, String key) {
		refx = x;
		refy = y;
		setRefValues(key);
	}

	/**
	 * A refx key takes only refx, a refy key only refy, and a ref key both. An unknown key such as
	 * refx5 changes nothing.
	 */
	private void setRefValues(String key) {
		if ("refx1".equals(key)) {
			refx1 = refx;
			return;
		}
		if ("refx2".equals(key)) {
			refx2 = refx;
			return;
		}
		if ("refx3".equals(key)) {
			refx3 = refx;
			return;
		}
		if ("refx4".equals(key)) {
			refx4 = refx;
			return;
		}

		if ("refy1".equals(key)) {
			refy1 = refy;
			return;
		}
		if ("refy2".equals(key)) {
			refy2 = refy;
			return;
		}
		if ("refy3".equals(key)) {
			refy3 = refy;
			return;
		}
		if ("refy4".equals(key)) {
			refy4 = refy;
			return;
		}

		if ("ref1".equals(key)) {
			refx1 = refx;
			refy1 = refy;
			return;
		}
		if ("ref2".equals(key)) {
			refx2 = refx;
			refy2 = refy;
			return;
		}
		if ("ref3".equals(key)) {
			refx3 = refx;
			refy3 = refy;
			return;
		}
		if ("ref4".equals(key)) {
			refx4 = refx;
			refy4 = refy;
			return;
		}
	}

	/**
	 * A trailing % takes a share of val. A leading l or b gives 0, m or c gives val/2, and r or t
	 * gives val. Anything else is parsed as a number, and unparseable text gives 0. With val 1,
	 * "top" gives 1 and "25%" gives 0.25.
	 */
	private double convertStringToValue(double val, String s) {
		try {
			s = s.toLowerCase();
			if (s.endsWith("%")) {
				String value = s.substring(0, s.length() - 1);
				double scaled = Double.parseDouble(value) / 100;
				return scaled * val;
			}
			if (s.startsWith("l") || s.startsWith("b")) {
				return 0;
			}
			if (s.startsWith("m") || s.startsWith("c")) {
				return val / 2;
			}
			if (s.startsWith("r") || s.startsWith("t")) {
				return val;
			}
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected void postHandleModifiers() {
		restore();
	}
}
