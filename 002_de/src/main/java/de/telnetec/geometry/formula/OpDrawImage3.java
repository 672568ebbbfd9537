/*
 * Draws a named image mapped onto three target points, reusing OpDrawImage4's modifier handling
 * and doTheTrafo. Each point goes through normalizeZ. The reference points default to (0,0), (1,0)
 * and (0,1). width and height are read from the image before preHandleModifiers, because numeric
 * ref modifiers are divided by them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageData;

/*
 * This class implements the drawImage3 command. 
 */
public class OpDrawImage3 extends OpDrawImage4 {
	public OpDrawImage3(CindyScriptCompiler disp) {
		super(disp);
	}

	/**
	 * The fourth argument must evaluate to a FormulaString; anything else reports a type mismatch
	 * before any point is checked.
	 */
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		if (argus[1].isNull())
			return Nada.INSTANCE;
		if (argus[2].isNull())
			return Nada.INSTANCE;
		if (argus[3].isNull())
			return Nada.INSTANCE;

		FormulaValue val1 = evaluateAndVal(argus[0]);
		FormulaValue val2 = evaluateAndVal(argus[1]);
		FormulaValue val3 = evaluateAndVal(argus[2]);

		FormulaValue nameVal = argus[3].evaluate();
		if (!(nameVal instanceof FormulaString)) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}

		name = ((FormulaString) nameVal).string;

		if (val1.getType() == ENUM && ((CEnum) val1).isKindOfVec() && val2.getType() == ENUM
				&& ((CEnum) val2).isKindOfVec() && val3.getType() == ENUM && ((CEnum) val3).isKindOfVec()) {

			ImageData imageData = (ImageData) csc.getDispatcher().getMediaForName(name);

			if (imageData != null) {
				width = imageData.getWidth();
				height = imageData.getHeight();

				Vec x1Vec = ((CEnum) val1).asVec3().normalizeZ();
				Vec x2Vec = ((CEnum) val2).asVec3().normalizeZ();
				Vec x3Vec = ((CEnum) val3).asVec3().normalizeZ();

				// The defaults are set on every call because these instance fields keep the
				// previous call's modifier values.
				refx1 = 0.0;
				refy1 = 0.0;
				refx2 = 1.0;
				refy2 = 0.0;
				refx3 = 0.0;
				refy3 = 1.0;

				// now apply the modifiers
				preHandleModifiers();

				homog1.assign(0.0, 0.0, 1.0);
				Mat basis = TransformationHelper.basis(x1Vec, x2Vec, x3Vec);

				Vec r1 = new Vec(refx1, refy1, 1.0);
				Vec r2 = new Vec(refx2, refy2, 1.0);
				Vec r3 = new Vec(refx3, refy3, 1.0);
				Mat refmat = TransformationHelper.basis(r1, r2, r3);

				RMat trafo = doTheTrafo(basis, refmat);
				csc.getDrawbuffer().drawImageMatrix(imageData.getBufferedImage(), trafo);

			}
			// This also runs when the image is missing, in which case preHandleModifiers was
			// skipped.
			postHandleModifiers();
			return Nada.INSTANCE;
		}

		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
