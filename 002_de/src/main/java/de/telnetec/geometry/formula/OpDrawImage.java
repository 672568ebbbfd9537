/*
 * Draws a named image at a point. evaluate looks up the image data, puts the reference point at
 * the image center, applies modifiers for alpha, rotation, scale and reference point, and builds a
 * transform that places the reference point at the given position. width and height are set from
 * the image before preHandleModifiers runs, because string reference values are measured against
 * them. postHandleModifiers calls restore after every drawn image.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageData;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public class OpDrawImage extends Term {

	protected double width;
	protected double height;
	protected double refx;
	protected double refy;

	public OpDrawImage(CindyScriptCompiler csc) {
		super(csc);
	}
	Vec homog1=new Vec(0,0,0);
	double alpha=1;
	double scalex=1;
	double scaley=1;
	double phi=0;
	String name="";
	
	public FormulaValue evaluate() {
		
		if (argus[0].isNull()) return Nada.INSTANCE;
		if (argus[1].isNull()) return Nada.INSTANCE;

		
		FormulaValue v1=evaluateAndVal(argus[0]);
		
		FormulaValue v2=argus[1].evaluate();
		if (!(v2 instanceof FormulaString)) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		name=((FormulaString)v2).string;
		
		
		if (v1.getType() == ENUM){
			homog1.assign((CEnum) v1);
			if ( homog1.isNull()) return Nada.INSTANCE;
			// Flips the position in y to match the draw buffer's coordinates, in the same way as
			// the force plots.
			homog1.flipY();
			
			ImageData imageData=(ImageData) csc.getDispatcher().getMediaForName(name);
			// An unknown media name draws nothing and still returns Nada, without a type mismatch.
			if(imageData!=null){
				
				width=imageData.getWidth();
				height=imageData.getHeight();
				
				refx=width/2;
				refy=height/2;
				
				preHandleModifiers();
				
				
				// Transforms apply from right to left: the image is shifted so the reference point
				// sits at the origin, then scaled, then rotated by -phi. For example, a 100x50
				// image with default settings maps its center (50,25) to (0,0), which drawImage
				// places at homog1.
				AffineTransform xform=AffineTransform.getRotateInstance(-phi);
				xform.concatenate(AffineTransform.getScaleInstance(scalex,scaley));
				xform.concatenate(AffineTransform.getTranslateInstance(-refx,-refy));
				
				csc.getDrawbuffer().drawImage(homog1,imageData.getBufferedImage(), new RMat(xform));
				
				postHandleModifiers();
			}
			return Nada.INSTANCE;
		}
		else typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

	protected void preHandleModifiers() {
		drawBufferSave=false;
		phi=0;
		scaley=1;
		scalex=1;
		
		// The reference point resets to the center on each call. Later modifiers override earlier
		// ones, so the last matching key wins.
		refx=width/2;
		refy=height/2;
		
		ArrayList modifiers = getModifiers();
		for(int i=0;i<modifiers.size();i++){
			OpModifier mod=(OpModifier) modifiers.get(i);
			String key=mod.getKey();
			FormulaValue val=mod.getValue();
			// The while(true) with breaks works as a single-pass switch: the first matching key is
			// applied, and unknown keys reach the final break.
			if(val.getType()==COMPLEX) while(true){
				
				if("alpha".equals(key)){
					save();
					csc.getDrawbuffer().setAlpha(val.getAsDouble());
					break;
				}
				if("angle".equals(key)){
					phi=val.getAsDouble();
					break;
				}
				if("rotation".equals(key)){
					phi=val.getAsDouble();
					break;
				}
				if("scale".equals(key)){
					// scale sets both axes, so scale:2 followed by scalex:1 gives scalex 1 and
					// scaley 2.
					scalex=scaley=val.getAsDouble();
					break;
				}
				if("scalex".equals(key)){
					scalex=val.getAsDouble();
					break;
				}
				if("scaley".equals(key)){
					scaley=val.getAsDouble();
					break;
				}
				if("refx".equals(key)){
					refx=val.getAsDouble();
					break;
				}
				if("refy".equals(key)){
					refy=val.getAsDouble();
					break;
				}
				if("ref".equals(key)){
					refx=refy=val.getAsDouble();
					break;
				}
				break;
			}
			// A 2D vector sets ref or scale per axis; for example, scale:[2,0.5] doubles x and
			// halves y.
			if(val.getType()==ENUM && ((CEnum)val).isVec2()) while(true){
				if("ref".equals(key)){
					refx=((CEnum)val).asVec2().xr;
					refy=((CEnum)val).asVec2().yr;
				}
				if("scale".equals(key)){
					scalex=((CEnum)val).asVec2().xr;
					scaley=((CEnum)val).asVec2().yr;
				}
				break;
			}
			if(val.getType()==STRING) while(true){
				if("refx".equals(key)){
					refx=convertStringToValue(width,val.nicePrint());
					break;
				}
				if("refy".equals(key)){
					refy=convertStringToValue(height,val.nicePrint());
					break;
				}
				if("ref".equals(key)){
					String s=val.nicePrint();
					
					// Two-letter anchors pick fractions of width (first letter) and height (second
					// letter); for example, rb on a 100x50 image gives ref (100,50). The return
					// ends preHandleModifiers, so any modifiers after this one are not applied.
					if(s.equals("lt")){ set(0,0);return; }
					if(s.equals("lm")){ set(0,0.5);return; }
					if(s.equals("lc")){ set(0,0.5);return; }
					if(s.equals("lb")){ set(0,1);return; }
					if(s.equals("mt")){ set(0.5,0);return; }
					if(s.equals("ct")){ set(0.5,0);return; }
					if(s.equals("mm")){ set(0.5,0.5);return; }
					if(s.equals("cc")){ set(0.5,0.5);return; }
					if(s.equals("mb")){ set(0.5,1);return; }
					if(s.equals("cb")){ set(0.5,1);return; }
					if(s.equals("rt")){ set(1,0);return; }
					if(s.equals("rm")){ set(1,0.5);return; }
					if(s.equals("rc")){ set(1,0.5);return; }
					if(s.equals("rb")){ set(1,1);return; }

					// Any other string is converted against both dimensions, so ref:"50%" on a
					// 100x50 image gives (50,25).
					refx=convertStringToValue(width,s);
					refy=convertStringToValue(height,s);
				}
				break;
			}
			
		}

	}
	private void set(double x, double y){
		refx=x*width;
		refy=y*height;
	}

	/**
	 * A percentage is a fraction of val, so "25%" of 200 gives 50. Otherwise the first letter
	 * selects 0 (l, t), half (m, c) or the full size (r, b). Anything else is parsed as a plain
	 * number, and text that cannot be parsed gives 0.
	 */
	private double convertStringToValue(double val, String s){
		try{
			s = s.toLowerCase();
			if(s.endsWith("%")){
				String h = s.substring(0, s.length()-1);
				double xx = Double.parseDouble(h) / 100;
				return xx * val;
			}
			else if(s.startsWith("l") || s.startsWith("t")){
				return 0.0;
			}
			else if(s.startsWith("m") || s.startsWith("c")){
				return val/2;
			}
			else if(s.startsWith("r") || s.startsWith("b")){
				return val;
			}
			else{
				return Double.parseDouble(s);	
			}
		}
		catch(NumberFormatException e){
			return 0.0;
		}
	}
	
	protected void postHandleModifiers() {
		restore();
	}

}
