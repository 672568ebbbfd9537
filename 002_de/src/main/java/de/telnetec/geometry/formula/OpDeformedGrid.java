/*
 * Draws a grid whose nodes are moved by a script formula given as the first argument. evaluate
 * opens local bindings for the two run variables around drawFunktion. drawFunktion reads the
 * modifiers into fields, picks the variables the formula uses, and passes the drawbuffer a
 * PositionOracle that maps each grid point to a formula result. The fields are reused from one
 * call to the next, so preHandleModifiers resets them first, and any style change made with save()
 * is undone by restore() after drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.PositionOracle;

import java.util.ArrayList;

public class OpDeformedGrid extends Term {

	public OpDeformedGrid(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	Complex run1 = new Complex();
	Complex run2 = new Complex();
	Vec homog1 = new Vec(0, 0, 0);
	Vec homog2 = new Vec(0, 0, 0);
	Vec2 v1, v2;

	double width;
	double left, right;
	double pxlres = 2, startres = -1;
	double alpha = 1;
	double alphastore = alpha;

	Variable vx = null;
	Variable vy = null;
	Variable var = null;
	boolean complexflag = false;
	int nx, ny, curve;

      @Override
      public FormulaValue evaluate() {
            if (argus[0].isNull()) {
                return Nada.INSTANCE;
            }
            // These local bindings are paired with the removeLocalVar calls after drawFunktion,
            // which the oracle's setValue calls write into while the grid is drawn.
            csc.getDispatcher().namespace.runVar1.createLocalVar();
            csc.getDispatcher().namespace.runVar2.createLocalVar();

                  drawFunktion();
            csc.getDispatcher().namespace.runVar1.removeLocalVar();
            csc.getDispatcher().namespace.runVar2.removeLocalVar();
 
            return Nada.INSTANCE;
      }

	Vec2 lu = new Vec2();
	Vec2 ro = new Vec2();
	CEnum rv = new CEnum();

	/**
	 * Starts from the namespace defaults, then applies the first rule that matches. A single free
	 * variable becomes var. Otherwise var is one named "#"; failing that, "x" and "y" together
	 * become vx and vy; failing that, the first variable whose value is null; failing that, "p",
	 * then "z". If no rule matches, the defaults stay.
	 */
	protected void findRunVar() {
		ArrayList<Variable> plotVars = new ArrayList<>();
		argus[0].plotVars(plotVars);

		vx = csc.getDispatcher().namespace.runVar1;
		vy = csc.getDispatcher().namespace.runVar2;
		var = csc.getDispatcher().namespace.runVar;

		// For example, a formula using only x sets var to x and leaves vx and vy on runVar1 and
		// runVar2.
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
		boolean hasx = false, hasy = false;
		Variable xvar = null, yvar = null;
		for (Variable variable : plotVars) {
			if ("x".equals(variable.expr)) {
				xvar = variable;
				hasx = true;
			}
			if ("y".equals(variable.expr)) {
				yvar = variable;
				hasy = true;
			}
		}
		if (hasx && hasy) {
			vx = xvar;
			vy = yvar;
			return;
		}
		for (Variable variable : plotVars) {
			if (variable.evaluate().isNull()) {
				var = variable;
				return;
			}
		}

		for (Variable variable : plotVars) {
			if ("p".equals(variable.expr)) {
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

	final Vec sw = new Vec(0, 0, 0);
	final Vec ne = new Vec(0, 0, 0);

	private void drawFunktion() {
		preHandleModifiers();
		Vec diff = new Vec(0, 0, 0);

		// Both corners hold z = 1 after preHandleModifiers, so diff is the size of the range. With
		// the defaults sw (0,0,1) and ne (1,-1,1), diff is (1,-1,0).
		sw.normalizeZ();
		ne.normalizeZ();

		diff.assign(ne).sub(sw);

		findRunVar();

		
		PositionOracle oracle = new PositionOracle() {

			@Override
			public Vec getPos(Vec p) {
				p.normalizeZ();
				p.yr = 1 - p.yr;
				
				p.xr *= diff.xr;
				p.yr *= diff.yr;
				
				// Zeroing sw's z makes the add shift only x and y, so p keeps the z of 1 it got
				// from normalizeZ.
				sw.zr = 0;
				p.add(sw);
				

				// In real mode, x and y go into vx and vy and also into var as a two-entry list.
				// In complex mode, var alone gets x + iy.
				if (!complexflag) {
					run1.assign(p.xr);
					run2.assign(p.yr);
					rv.clear();
					rv.add(run1);
					rv.add(run2);

					vx.setValue(run1);
					vy.setValue(run2);
					var.setValue(rv);
				} else {
					var.setValue(new Complex(p.xr, p.yr));
				}

				FormulaValue erg = argus[0].evaluate();
				// A three-entry complex list is used as homogeneous coordinates, and a two-entry
				// list gets z = 1. In complex mode a complex result becomes (re, im, 1). Any other
				// result maps to (0,0,1).
				if (erg.getType() == ENUM) {
					CEnum en = (CEnum) erg;
					if (en.isComplexVector() && en.size() == 3) {
						Vec pos = new Vec((Complex) en.get(0), (Complex) en.get(1), (Complex) en.get(2));
						return pos;
					} else if (en.isComplexVector() && en.size() == 2) {
						Vec pos = new Vec((Complex) en.get(0), (Complex) en.get(1), new Complex(1));
						return pos;
					}
				}
				if (erg.getType() == COMPLEX && complexflag) {
					Vec pos = new Vec(new Complex(((Complex) erg).real), new Complex(((Complex) erg).imag), new Complex(1));
					return pos;
				}
				return new Vec(0, 0, 1);

			}

			@Override
			public Vec getPos(double x, double y, double z) {
				return getPos(new Vec(x, y, z));
			}

		};
		
		startres = Math.max(pxlres, startres);

		// The grid has nx by ny cells, and curve is the step value taken from the modifiers.
		csc.getDrawbuffer().deformGrid(sw, ne, oracle, nx, ny, curve);			
		postHandleModifiers();
	}
	
	private void postHandleModifiers() {
		restore();
	}

	/**
	 * Resets to a 20 by 20 grid, step 1, real mode and the unit range. Modifiers are applied in
	 * order, so a later resx overrides an earlier res. Resolutions and the step are cut to int and
	 * raised to at least 1, so res 0.7 gives 1.
	 */
	private void preHandleModifiers() {
		alphastore = 1;
		complexflag = false;

		nx = 20;
		ny = 20;
		curve = 1;
		drawBufferSave = false;
		sw.assign(0, 0, 1);
		ne.assign(1, -1, 1);

        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();

            FormulaValue val = mod.argus[0].evaluate();

            if ("xrange".equals(key) && val.getType() == ENUM && ((CEnum) val).isComplexVector() && ((CEnum) val).size() == 2) {
                sw.xr = ((Complex) ((CEnum) val).get(0)).real;
                ne.xr = ((Complex) ((CEnum) val).get(1)).real;
            }
            if ("yrange".equals(key) && val.getType() == ENUM && ((CEnum) val).isComplexVector() && ((CEnum) val).size() == 2) {
                // The y bounds are stored negated. yrange [0,2] gives sw.yr 0 and ne.yr -2, so
                // diff.yr is -2.
                sw.yr = -((Complex) ((CEnum) val).get(0)).real;
                ne.yr = -((Complex) ((CEnum) val).get(1)).real;
            }


			if (("resolution".equals(key) || "res".equals(key)) && val.getType() == COMPLEX) {
                nx = ny = (int) ((Complex) val).real;
                if (nx < 1) nx = 1;
                if (ny < 1) ny = 1;
			}
			if (("resolutionx".equals(key) || "resx".equals(key)) && val.getType() == COMPLEX) {
                nx = (int) ((Complex) val).real;
                if (nx < 1) nx = 1;
			}
			if (("resolutiony".equals(key) || "resy".equals(key)) && val.getType() == COMPLEX) {
                ny = (int) ((Complex) val).real;
                if (ny < 1) ny = 1;
			}
			if ("step".equals(key) && val.getType() == COMPLEX) {
                curve = (int) ((Complex) val).real;
				if (curve < 1)
					curve = 1;
			}
            if ("complex".equals(key) && val.getType() == BOOL) {
                complexflag = val.getAsBoolean();
            }

			// Each style modifier calls save() before it changes the drawbuffer, and
			// postHandleModifiers undoes the changes with restore().
			if (key.equals("size") && val.getType() == COMPLEX) {
				save();
				csc.getDrawbuffer().setLineSize(((Complex) val).real);
			} else if (key.equals("linesize") && val.getType() == COMPLEX) {
				save();
				csc.getDrawbuffer().setLineSize(((Complex) val).real);
			} else if (key.equals("alpha") && val.getType() == COMPLEX) {
				save();
				csc.getDrawbuffer().setAlpha(((Complex) val).real);
			} else if (key.equals("color") && val.getType() == ENUM) {
				save();
				csc.getDrawbuffer().setLineColor((CEnum)val);
			}

            }
	}

}
