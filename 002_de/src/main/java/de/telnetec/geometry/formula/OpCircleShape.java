/*
 * Builds a circle shape from a centre and a radius. The first argument must evaluate to a list and
 * the second to a number, or a type mismatch is reported. The result wraps an ellipse whose
 * bounding square is centred on the point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.awt.geom.Ellipse2D;

public class OpCircleShape extends Term {

	public OpCircleShape(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}



	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull())
			return Nada.INSTANCE;
		FormulaValue val1=evaluateAndVal(argus[0]);
		FormulaValue val2=evaluateAndVal(argus[1]);
		if (val1.getType()!=ENUM || val2.getType()!=COMPLEX ) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		
		// The list is turned into homogeneous coordinates and normalized by its z component. Only
		// the radius's real part is used, so centre [2,3] with radius 1 gives a box at (1,2) with
		// width and height 2.
		val1.toVec(homog1);
		homog1.normalizeZ();
		double r = ((Complex)val2).real;
		double x = homog1.xr;
		double y = homog1.yr;
		Ellipse2D.Double el = new Ellipse2D.Double(x-r,y-r,2*r,2*r);
		
		
		CShape sh = new CShape(csc);
		sh.setShape(el);
		
		return sh;
	}

	Vec tmpv = new Vec(0, 0, 0);
	
	int mode = 1;
	private Vec homog1= new Vec(0,0,0);
	

}
