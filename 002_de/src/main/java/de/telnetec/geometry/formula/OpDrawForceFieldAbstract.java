/*
 * Shared setup for the force-field drawing operators. preHandleModifiers saves the draw buffer's
 * graphics state, resets the plot parameters to defaults and then overrides them from the call's
 * modifiers. postHandleModifiers restores that state, and the shown subclasses call the two around
 * one forcePlot. The Vec and Point2D fields are scratch buffers that the subclass oracles reuse
 * for every sample.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.ForcePlotParameters;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;

public class OpDrawForceFieldAbstract  extends Term {

	/**
	 * Scratch vectors and point: bck holds the position that an oracle's restore puts back, and f
	 * is the force point that getVector fills and returns.
	 */
	Vec homog1=new Vec(0,0,0);
	Vec homog2=new Vec(0,0,0);
	Vec homog3=new Vec(0,0,0);
	Vec tmpv=new Vec(0,0,0);
	Vec bck=new Vec(0,0,0);
	Point2D f=new Point2D();

	ForcePlotParameters param=new ForcePlotParameters();
	/**
	 * Color expression that subclass getColor evaluates at each sample; while it is Nada, getColor
	 * returns null.
	 */
	Formula colorval=Nada.INSTANCE;

	public
	OpDrawForceFieldAbstract(CindyScriptCompiler csc) {
		super(csc);
	}
	void preHandleModifiers() {
		
		// Must be paired with the grestore in postHandleModifiers, because a linecolor modifier
		// below changes buffer state inside this saved scope.
		csc.getDrawbuffer().gsave();

		// Defaults are reset on every call, so modifiers from an earlier evaluation never carry
		// over into this one.
		param.factor=1;
		param.needlesize=10;
		param.resolution=10;
		param.jitter=10;
		param.move=.1;
		param.type=ForcePlotParameters.NEEDLE; //NEEDLE : force, STREAMLET : stream
		param.color1=Color.red;
		param.color2=Color.blue;
		param.dynamiccolor=false;
		param.colorval=Nada.INSTANCE;
		colorval=Nada.INSTANCE;
		
		for(int i=0;i<getModifiers().size();i++){
			OpModifier mod=getModifiers().get(i);
			String key=mod.getKey();
			FormulaValue val=mod.argus[0].evaluate();
				
			// Clears the shared run variable after each modifier is evaluated; getColor later sets
			// it again for each sample point.
			csc.getDispatcher().namespace.runVar.setValue(Nada.INSTANCE);
			
			// A vector color becomes color1. Any other non-null expression is kept unevaluated as
			// colorval and turns on dynamic coloring, so it can be evaluated again per sample.
			if(key.equals("color") || key.equals("color1")){
				if(val.getType()==ENUM && ((CEnum)val).isVec()) param.color1=MixColor.getHashedColor((CEnum) val);
				else if(!mod.argus[0].isNull()){
					param.colorval=mod.argus[0];
					colorval=mod.argus[0];
					param.dynamiccolor=true;
				}
			}
			if(key.equals("color2") && val.getType()==ENUM) param.color2=MixColor.getHashedColor((CEnum) val);
			if(key.equals("linecolor") && val.getType()==ENUM) csc.getDrawbuffer().setLineColor((CEnum) val);
			// Numeric modifiers use only the real part, and needlesize is halved, so needlesize:20
			// stores 10.
			if(val.getType()==COMPLEX){
				if(key.equals("factor")) param.factor=((Complex)val).real;
				else if(key.equals("needlesize")) param.needlesize=((Complex)val).real / 2;
				else if(key.equals("jitter")) param.jitter=((Complex)val).real;
				else if(key.equals("move")) param.move=((Complex)val).real;
				else if(key.equals("resolution")) param.resolution=((Complex)val).real;
			}
			// Only a boolean stream value switches the mode: true gives STREAMLET, false gives NEEDLE.
			if(key.equals("stream") && val.getType()==BOOL) if(((Bool)val).b) param.type=ForcePlotParameters.STREAMLET; else param.type=ForcePlotParameters.NEEDLE;
		}
		
	}

	void postHandleModifiers(){
		csc.getDrawbuffer().grestore();
	}
}
