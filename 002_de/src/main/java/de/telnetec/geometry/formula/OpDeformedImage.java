/*
 * Draws a named image warped by a script formula. The first argument must evaluate to a media
 * name, and the second argument is the deformation formula. Like the grid operator, evaluate opens
 * local bindings for the run variables, drawFunktion reads the modifiers and picks the run
 * variables, and a PositionOracle maps each point to a formula result for the drawbuffer's
 * deformPlot. Here the oracle's input is in image pixels, so it first divides by the image size.
 * Only one resolution value n is used, and the style of the drawbuffer is not changed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.PositionOracle;

import java.util.ArrayList;

public class OpDeformedImage extends Term {
	
	public OpDeformedImage(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	
	Complex run1 = new Complex();
	Complex run2 = new Complex();
	Vec homog1=new Vec(0,0,0);
	Vec homog2=new Vec(0,0,0);
	Vec2 v1,v2;
	Vec leftl=new Vec(0,0,0);
	Vec rightl=new Vec(0,0,0);
	Vec upl=new Vec(0,0,0);
	Vec downl=new Vec(0,0,0);

	double width,height;
	double left,right,up,down;
	double pxlres=2,startres=-1;
	double alpha=1;
	double alphastore=alpha;
	
	Variable vx=null;
	Variable vy=null;
	Variable var=null;
	boolean complexflag=false;
	int n;

	boolean saved=false;
	 
      @Override
      public FormulaValue evaluate() {
            if (argus[0].isNull()) {
                  return Nada.INSTANCE;
            }
            if (argus[1].isNull()) {
                return Nada.INSTANCE;
            }
            // Both bindings are removed again after drawFunktion, including the case where
            // drawFunktion returns early because the name is not a string.
            csc.getDispatcher().namespace.runVar1.createLocalVar();
            csc.getDispatcher().namespace.runVar2.createLocalVar();

                  drawFunktion();
            csc.getDispatcher().namespace.runVar1.removeLocalVar();
            csc.getDispatcher().namespace.runVar2.removeLocalVar();

            return Nada.INSTANCE;
      }
	
	Vec2 lu= new Vec2();
	Vec2 ro=new Vec2();
      CEnum rv=new CEnum();

	/**
	 * Uses the same priority rules as the grid operator: one free variable, then "#", then x and y
	 * together, then a variable with a null value, then "p", then "z". If none matches, the
	 * namespace defaults stay in vx, vy and var.
	 */
	protected void findRunVar() {
	      ArrayList<Variable> plotVars = new ArrayList<>();
              // the run variables belong to the deformation function, not to the image name
              argus[1].plotVars(plotVars);
              vx=csc.getDispatcher().namespace.runVar1;
              vy=csc.getDispatcher().namespace.runVar2;
              var=csc.getDispatcher().namespace.runVar;
                  if (plotVars.size()==1) {
                        var=plotVars.get(0);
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
            if (hasx&&hasy) {
                vx=xvar;
                vy=yvar;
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
		// Both corners have z = 1, so diff is the range size. The defaults give (1,-1,0).
		sw.normalizeZ();
		ne.normalizeZ();
		diff.assign(ne).sub(sw);
		
		FormulaValue vn=argus[0].evaluate();
		// A name that is not a string ends drawing before the image is looked up or any variable
		// is chosen.
		if(vn.getType()!=STRING) {
			return;
		}
		String name=((FormulaString)vn).string;
		// The media found for the name is cast straight to ImageData.
		final ImageData image=(ImageData)(csc.getDispatcher().getMediaForName(name));
		

		findRunVar();

		PositionOracle oracle = new PositionOracle() {

			@Override
			public Vec getPos(Vec p) {
				// Pixel coordinates become unit coordinates first. In a 200 by 100 image, pixel
				// (50, 25) becomes (0.25, 0.25), then yr 0.75 after the flip, and (0.25, -0.75)
				// with the default range.
				p.normalizeZ();
				p.xr /= (double) image.getWidth();
				p.yr /= (double) image.getHeight();
				p.yr = 1 - p.yr;

				p.xr *= diff.xr;
				p.yr *= diff.yr;
				
				// With sw's z at 0, the add moves only x and y.
				sw.zr = 0;
				p.add(sw);

				// In real mode, the coordinates go into vx, vy and var as a list. In complex mode,
				// var alone gets x + iy.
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


				FormulaValue erg = argus[1].evaluate();
				// The result becomes a homogeneous Vec: a three-entry list as given, a two-entry
				// list with z = 1, or a complex number as (re, im, 1) in complex mode. Anything
				// else maps to (0,0,1).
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

		// n sets the deformation resolution for both directions.
		csc.getDrawbuffer().deformPlot(sw, ne, oracle, n, image);
	}
	
	/**
	 * Resets to n = 20, real mode and the unit range, then applies the modifiers in order. A
	 * resolution is cut to int and raised to at least 1.
	 */
	private void preHandleModifiers() {
		int i;
		saved=false;
		alphastore = 1;
		complexflag = false;
		
		n=20;
		sw.assign(0, 0, 1);
		ne.assign(1, -1, 1);
		
		for (i=0; i<getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();

			FormulaValue val=mod.argus[0].evaluate();

			if("alpha".equals(key) && val.getType()==COMPLEX) {
				// An alpha value is only stored in alphastore; nothing is sent to the drawbuffer.
				alphastore=((Complex)val).real;
			}

            if ("xrange".equals(key) && val.getType() == ENUM && ((CEnum) val).isComplexVector() && ((CEnum) val).size() == 2) {
                sw.xr = ((Complex) ((CEnum) val).get(0)).real;
                ne.xr = ((Complex) ((CEnum) val).get(1)).real;
            }
            if ("yrange".equals(key) && val.getType() == ENUM && ((CEnum) val).isComplexVector() && ((CEnum) val).size() == 2) {
                // yrange bounds are stored negated, as in the grid operator.
                sw.yr = -((Complex) ((CEnum) val).get(0)).real;
                ne.yr = -((Complex) ((CEnum) val).get(1)).real;
            }


			if (("resolution".equals(key) || "res".equals(key)) && val.getType() == COMPLEX) {
				n=(int)((Complex)val).real;
				if(n<1) n=1;
			}
            if ("complex".equals(key) && val.getType() == BOOL) {
                complexflag = val.getAsBoolean();
            }
		}
	}
	
}
