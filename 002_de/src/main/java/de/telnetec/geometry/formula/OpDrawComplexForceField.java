/*
 * Plots a complex function as a force field. findRunVar picks the variable the expression uses.
 * drawFunktion then hands forcePlot a VectorOracle that, for each sample point, sets the running
 * variables from the point and reads the result's real and imaginary parts as the vector. Colors
 * come from colorval when it is set. Modifiers are applied before the plot and restored after it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.VectorOracle;

import java.util.ArrayList;

public class OpDrawComplexForceField extends OpDrawForceFieldAbstract {

    public OpDrawComplexForceField(
	    CindyScriptCompiler dispatcher) {
	super(dispatcher);
    }

    Point2D pos = new Point2D();


    @Override
    public FormulaValue evaluate() {

	drawFunktion();
	return Nada.INSTANCE;
    }


    Complex run1 = new Complex();
    Complex run2 = new Complex();
    Complex rv = new Complex();

    
    Variable vx = null;
    Variable vy = null;
    Variable var = null;
    
    /**
     * var starts as the namespace run variable. It is replaced by the only plot variable if there
     * is exactly one, otherwise by one named #, otherwise by one named z. vx and vy always remain
     * the namespace variables.
     */
    protected void findRunVar() {
        ArrayList<Variable> plotVars = new ArrayList<Variable>();
	argus[0].plotVars(plotVars);
	vx = csc.getDispatcher().namespace.runVar1;
	vy = csc.getDispatcher().namespace.runVar2;
	var = csc.getDispatcher().namespace.runVar;

	if (plotVars.size() == 1) {
	    var = plotVars.get(0);
	    return;
	}
	for (Variable variable : plotVars) {
	    if ("#".equals(variable.expr)) {
	        var = variable;
		return;
	    }
	}

	for (Variable variable : plotVars) {
	    if ("z".equals(variable.expr)) {
	        var = variable;
		return;
	    }
	}
    }
    
    private void drawFunktion() {

	preHandleModifiers();

	findRunVar();
	VectorOracle fo = new VectorOracle() {
	    public Point2D getVector(Vec p) {
		// The point is z-normalized in place and its y is negated. For example, (2,3) sets the two
		// run variables to 2 and -3 and var to 2-3i.
		p.normalizeZ();
		run1.assign(p.xr);
		run2.assign(-p.yr);
		rv.assign(p.xr, -p.yr);
		vx.setValue(run1);
		vy.setValue(run2);
		var.setValue(rv);
		FormulaValue erg = argus[0].evaluate();
		// A result that is not complex gives the zero vector.
		if (erg.getType() == COMPLEX) {
		    Complex fv = (Complex) erg;
		    f.x = fv.real;
		    f.y = fv.imag;
		} else {
		    f.x = 0;
		    f.y = 0;
		}
		return f;
	    }

	    public void backup() {
	    }

	    public void restore() {
	    }

	    public CEnum getColor(Vec p, Point2D f) {
		// The color expression sees the point as a complex number in runVar. Only a vector result
		// is used; any other result gives null.
		if (!colorval.isNull()) {
		    Variable lauf = csc.getDispatcher().namespace.runVar;
		    lauf.setValue(new Complex(p.xr, -p.yr));
		    FormulaValue erg = colorval.evaluate();

		    if (erg.getType() == ENUM && ((CEnum) erg).isVec()) {
			return ((CEnum) erg);
		    }
		}

		return null;
	    }
	};

	csc.getDrawbuffer().forcePlot(fo, param);
	postHandleModifiers();

    }

}
