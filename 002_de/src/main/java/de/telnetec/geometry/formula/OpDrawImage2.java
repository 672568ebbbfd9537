/*
 * Draws a named image spanned between two points. The image's reference points 1 and 2, by default
 * (0,0) and (1,0), i.e. the ends of one image edge, are mapped onto the two given positions, which
 * rotates and scales the image. Reference coordinates are in units of the image width, so each y
 * is multiplied by the aspect ratio height/width. Both reference pairs and both target points are
 * then turned into bases for doTheTrafo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageData;

public class OpDrawImage2 extends OpDrawImage4 {

	public
	OpDrawImage2(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		
		if (argus[0].isNull()) return Nada.INSTANCE;
		if (argus[1].isNull()) return Nada.INSTANCE;
		if (argus[2].isNull()) return Nada.INSTANCE;

		
		FormulaValue v1=evaluateAndVal(argus[0]);
		FormulaValue v2=evaluateAndVal(argus[1]);
		FormulaValue v3=argus[2].evaluate();
		if (!(v3 instanceof FormulaString)) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		name=((FormulaString)v3).string;
		
		
		// Both positions must be vector-like; normalizeZ then dehomogenizes them.
		if (v1.getType() == ENUM && ((CEnum) v1).isKindOfVec() && v2.getType() == ENUM && ((CEnum) v2).isKindOfVec()){
			
			ImageData imageData=(ImageData) csc.getDispatcher().getMediaForName(name);
			if(imageData!=null){
				
				width=imageData.getWidth();
				height=imageData.getHeight();
				
				Vec a=((CEnum) v1).asVec3().normalizeZ();
				Vec b=((CEnum) v2).asVec3().normalizeZ();

				refx1=0; refy1=0;
				refx2=1; refy2=0;
				
				// For example, a 200x100 image has aspect 0.5, so a reference point (1,1) becomes
				// (1,0.5) in width units.
				aspect=height/width;
				
				preHandleModifiers();
				
				
				homog1.assign(0,0,1);
				Mat basis=TransformationHelper.basis(a,b);
				
				Vec ref1=new Vec(refx1,refy1*aspect,1);
				Vec ref2=new Vec(refx2,refy2*aspect,1);
				
				Mat refmat=TransformationHelper.basis(ref1,ref2);

				RMat trafo = doTheTrafo(basis, refmat);
				csc.getDrawbuffer().drawImageMatrix(imageData.getBufferedImage(), trafo);
			}
			// Runs even when the image name is unknown and nothing was drawn.
			postHandleModifiers();
			return Nada.INSTANCE;
		}
		else typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
