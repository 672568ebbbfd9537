/*
 * Paints a colour plot over a rectangle. The first argument is an expression evaluated once per
 * sample point, and the next two give opposite corners. The draw buffer drives the sampling
 * through a colour oracle. The oracle writes each point into the plot variables, evaluates the
 * expression, and maps a list of three or four numbers to an RGB(A) colour or a single number to a
 * grey. Modifiers set a fixed or per-point alpha and the sampling resolutions. The namespace's two
 * run variables get local copies before plotting, and these are removed afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ColorOracle;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.util.ArrayList;

public class OpColorPlot extends Term {

	public OpColorPlot(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		
		csc.getDispatcher().namespace.runVar1 .createLocalVar();
		csc.getDispatcher().namespace.runVar2 .createLocalVar();
		
		
		drawFunktion();

		csc.getDispatcher().namespace.runVar1 .removeLocalVar();
		csc.getDispatcher().namespace.runVar2 .removeLocalVar();
		return Nada.INSTANCE;
	}

	Complex run1 = new Complex();
	Complex run2 = new Complex();

	Vec homog1 = new Vec(0, 0, 0);
	Vec homog2 = new Vec(0, 0, 0);
	Vec2 v1;
	Vec2 v2;
	Vec leftl = new Vec(0, 0, 0);
	Vec rightl = new Vec(0, 0, 0);
	Vec upl = new Vec(0, 0, 0);
	Vec downl = new Vec(0, 0, 0);
	double width, height; // size of paintbuffer
	double left, right, up, down; // logical boundaries of area
	/**
	 * The finest sampling resolution, default 2. It is truncated to an int when passed to the draw
	 * buffer.
	 */
	double pxlres = 2; // pixelradius tested
	/**
	 * The starting resolution. The default of -1 is raised to pxlres before plotting.
	 */
	double startres = -1;

	double alpha = 1.0;
	double alphastore = 1.0;
	
	Variable vx = null ;
	Variable vy = null; 
	Variable var = null ;
	
	boolean complexflag= false;
	
	Vec2 lu = new Vec2();
	Vec2 ro = new Vec2();
	CEnum rv = new CEnum();
	
	/**
	 * Chooses which variables receive each sample, and the first matching rule wins. vx and vy
	 * start as the namespace's two run variables, and var starts as its general run variable. A
	 * sole free variable, then one named #, replaces var. A pair named x and y replaces vx and vy.
	 * After that, a variable that currently evaluates to null, then one named p, then one named z,
	 * replaces var.
	 */
	protected void findRunVar() {
		ArrayList<Variable> plotVars = new ArrayList<Variable>();
		argus[0].plotVars(plotVars);
		vx = csc.getDispatcher().namespace.runVar1;
		vy = csc.getDispatcher().namespace.runVar2;
		var = csc.getDispatcher().namespace.runVar;
		// es gibt nur eine unbestimmte Var
		if (plotVars.size()==1) {
			var= plotVars.get(0);
			return;
		}
		
		// es gibt eine mit dem Namen #
		for (Variable variable : plotVars) {
			if ("#".equals(variable.expr)) {
				var = variable;
				return;
			}
		}
		
		
		boolean hasx=false;
		boolean hasy=false;
		Variable xvar=null;
		Variable yvar=null;
		for (Variable variable : plotVars) {
			if ("x".equals(variable.expr)) {
				xvar= variable;
				hasx=true;
			}
			if ("y".equals(variable.expr)) {
				yvar= variable;
				hasy=true;
			}
		}
		// es gibt beide vars x und y
		if (hasx && hasy) {
			vx=xvar;
			vy=yvar;
			return;
		}
		
		// es gibt eine mit dem Wert null
		for (Variable variable : plotVars) {
			// Each candidate is evaluated here, so this rule looks at the values variables hold
			// before sampling starts.
			if (variable.evaluate().isNull()) {
				var= variable;
				return;
			}
		}
		
		
		// es gibt eine mit dem Namen p
		for (Variable variable : plotVars) {
			if ("p".equals(variable.expr)) {
					var = variable;
					return;
			}
		}
		
		// es gibt eine mit dem Namen z
		for (Variable variable : plotVars) {
			if ("z".equals(variable.expr)) {
					var = variable;
					return;
			}
		}
	}
	
	private void drawFunktion() {
		// Modifiers are read first because the oracle depends on the alphastore, alphaval and
		// resolution values they set.
		preHandleModifiers();
		Vec upperleft = new Vec(0,0,0);
		Vec lowerright = new Vec(0,0,0);
		evaluateAndVal(argus[1]).toVec(upperleft);
		evaluateAndVal(argus[2]).toVec(lowerright);		
		
		findRunVar();
		// run1, run2 and rv are shared across all samples. Each point sets all three variables, so
		// the expression sees the point either as separate x and y numbers or as a two-element
		// list.
		ColorOracle oracle = new ColorOracle() {
			@Override
			public Color getColor(Vec p) {  
				// Normalizing by z makes xr and yr the plane coordinates of the sample.
				p.normalizeZ();
				run1.assign(p.xr);
				run2.assign(p.yr);
				
				rv .clear();
				rv .add(run1);
				rv .add(run2);
				
				vx.setValue(run1);
				vy.setValue(run2);
				var.setValue(rv );

				FormulaValue erg = argus[0].evaluate();
				
				// Alpha is recomputed for every sample before a list's fourth entry can scale it.
				dynamicAlpha();

				
				if (erg.getType()==ENUM) {
					CEnum en=(CEnum)erg;
					// For example, [1, 0.5, 2, 0.5] gives red 255, green 127 and blue 255 (2 is
					// clamped to 1), and multiplies alpha by 0.5.
					if (en .isComplexVector() && en.size()>=3) {
						Vec col = new Vec((Complex)en.get(0),(Complex)en.get(1),(Complex)en.get(2));
						if (en.size()>3) {
							alpha *= ((Complex)en.get(3)).real;
						}
						if (col !=null) {
							restrictColors(col );
							return MixColor.getHashedColor( (int)(255*col .xr),  (int)(255*col .yr),  (int)(255*col .zr), alpha);
						}


					}
				}

				if (erg.getType()==COMPLEX) {
					// Only the real part is used, clamped to 0..1. For example, 0.3 gives grey
					// level 76 and 1.4 gives 255.
					Complex c = (Complex)erg.copy();
					restrictColors(c);
					int g = (int)(255*c.real);
					return MixColor.getHashedColor( g,  g,  g, alpha);
				}			

				
				// Any other result, including nothing, paints the point transparent.
				return MixColor.TRANSPARENT;
			}
		};
		// With the defaults of 2 and -1, both resolutions passed to the draw buffer are 2.
		startres=Math.max(pxlres, startres);
		csc.getDrawbuffer().colorPlot(upperleft,lowerright,oracle, (int)startres , (int)pxlres );
	}

	
	/**
	 * Starts from the fixed alpha and replaces it with the alpha expression's real value when that
	 * expression yields a number. The result is then clamped to 0..1.
	 */
	private void dynamicAlpha() {
		alpha=alphastore;
		if (dynamicalpha && !alphaval .isNull()) {
			FormulaValue alph = alphaval .evaluate();
			if (alph.getType()==COMPLEX)
				alpha  =((Complex)alph).real;
		}
		
		if (alpha > 1.0)
			alpha= 1.0;
		if (alpha < 0.0)
			alpha= 0;
	}

	/**
	 * Clamps each colour channel to 0..1 in place.
	 */
	private void restrictColors(Vec c) {
		
		if (c==null)
			return;
		if (c.xr > 1.0)
			c.xr = 1.0;
		if (c.xr < 0.0)
			c.xr = 0.0;
		if (c.yr > 1.0)
			c.yr = 1.0;
		if (c.yr < 0.0)
			c.yr = 0.0;
		if (c.zr > 1.0)
			c.zr = 1.0;
		if (c.zr < 0.0)
			c.zr = 0.0;
	}

	private void restrictColors(Complex c) {
		if (c==null)
			return;
		if ((c).real > 1.0)
			c.real = 1.0;
		if (c.real < 0.0)
			c.real = 0.0;
	}

	/**
	 * Holds an alpha modifier expression that did not evaluate to a number at setup. It is
	 * evaluated again at every sample.
	 */
	Formula alphaval = Nada.INSTANCE;
	boolean dynamicalpha;
	
	boolean saved ;
	/**
	 * Resets the fixed alpha, the resolutions and the flags to their defaults. A numeric alpha
	 * modifier becomes the fixed alpha, and any other non-null alpha expression is kept for
	 * per-sample evaluation.
	 */
	private void preHandleModifiers() {
		saved=false ;
		alphastore =1.0;
		pxlres = 2;
		startres = -1;
		complexflag=false;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			
			FormulaValue val = mod.argus[0].evaluate();
			if (("alpha".equals(key)) ) {
				if (val.getType()==COMPLEX) {
					alphastore =((Complex)val   ).real;
				} else if (!mod.argus[0].isNull()) {
					alphaval = mod.argus[0];
					dynamicalpha=true;
				}
			}
			if (("pxlres".equals(key)) && val.getType()==COMPLEX) {
				pxlres=((Complex)val).real;
			}
			
			if (("startres".equals(key)) && val.getType()==COMPLEX) {
				startres=((Complex)val).real;
			}
		}
	}

}
