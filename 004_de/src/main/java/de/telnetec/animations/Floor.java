/*
 * A floor line that, after each step, catches masses that have moved past it (posY greater than
 * the line's height): it puts them back and reverses their vertical velocity. xdamp and ydamp are
 * the fractions of velocity kept, while the option keys show and accept 1 minus those fractions.
 * setParams binds the line and the mass list and must run before bounce. save writes a script that
 * replays setParams and the optional script.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;
import core.RangeOptionKey;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.io.PrintWriter;
import java.util.Vector;

public class Floor extends BehaviorAdaptor {
	public Line2 floorLine;
	public Vector masses;
	private double xdamp=0.05;
	private double ydamp=0.5;

	private double yoff=0.01;
	/**
	 * Only this key is built here; the other keys in the list come from the superclass.
	 */
	private static OptionKey yoffAttribute
		= new RangeOptionKey(3, 24,
									2,
									23,0.0,0.25,true);

	private final static Vector attributes;
	static {
		attributes=new Vector(3);
		attributes.add(xDampAttribute);
		attributes.add(yDampAttribute);
		attributes.add(yoffAttribute);
		attributes.add(scriptAttribute);
	}

	@Override
	public final Vector getAttributes(){
		return attributes;
	}
	@Override
	public final Object getValue(OptionKey key,
											GeometryFormatter formatter
											) throws OptionException {
		switch (key.getId()) {
			case 21:
				// The option shows the fraction lost, 1-xdamp, while the field keeps the fraction
				// retained; for example, xdamp 0.05 shows as 0.95. setValue inverts it the same
				// way.
				return new Double(1-xdamp);
			case 22:
				return new Double(1-ydamp);
			case 23:
				return new Double(yoff);
			case 290:
				return getScript();
			default: return super.getValue(key,(formatter));
		}

	}
	@Override
	public final void setValue(OptionKey key,BooleanValue value) throws PropertyException,
		OptionException {
		switch (key.getId()) {
			case 21: xdamp=1-value.getDouble(); return;
			case 22: ydamp=1-value.getDouble(); return;
			case 23: yoff=value.getDouble(); return;
			case 290: updateScript(value.getValue()); return;
			default: super.setValue(key,value); return;
		}
	}

	public double getXdamp() { return xdamp; }
	public void setXdamp(double xdamp) { this.xdamp = xdamp; }

	public double getYdamp() { return ydamp; }
	public void setYdamp(double ydamp) { this.ydamp = ydamp; }

	public double getYoff() { return yoff; }
	public void setYoff(double yoff) { this.yoff = yoff; }

	@Override
	public final void bounce(){

		// height of the floor line
		double dy=-floorLine.coordinates.constantTerm/floorLine.coordinates.yCoefficient;

		for (int i=0; i<masses.size(); i++) {
			Mass aMass =(Mass)(masses.elementAt(i));
			// When both factors are 1 the bounce is elastic: the mass goes back to its previous
			// position and its previous vertical velocity is reversed unchanged.
			if (ydamp==1 && xdamp==1 && aMass.posY>dy) {
				fireCollision(aMass);
				aMass.velY = - aMass.lastVelY*ydamp;
				aMass.posY=aMass.lastY;
			} else if (aMass.posY>dy){
				fireCollision(aMass);
				// Otherwise the mass is placed yoff above the line, and its velocities are scaled;
				// for example, velY 4 with ydamp 0.5 becomes -2. When yoff is above 0.5 the mass
				// is also stopped dead.
				aMass.posY= dy-yoff;
				aMass.velY = - aMass.velY*ydamp;
				aMass.velX = aMass.velX*xdamp;
				if (yoff>0.5) {
					aMass.posY= dy-yoff;
					aMass.velY =  0;
					aMass.velX = 0;
				}
			}
		}
	}

	public void setParams(AttributeValue line,
						  Complex xdamp,Complex ydamp,Complex yoff){
		floorLine = (Line2)line.element;
		this.xdamp = xdamp.real;
		this.ydamp = ydamp.real;
		this.yoff   = yoff.real;
		line.element.addBehavior(this);
		// The mass list is captured here, so bounce depends on this method having run first.
		masses = animation.simulation.masses;
	}

	@Override
	public final void save(PrintWriter w, SaveContext last){
        w.println("behavior {Floor();");
        w.println("          " +
				  "setParams("+floorLine+","+xdamp+","+ydamp+","+yoff+");");
		if (getScript()!=null && !getScript().equals(""))
			w.println("          setScript(\""+Mass.escapeScript(getScript())+"\");");
		saveCommon(w,this,last);
        w.println("         }");
	}

	@Override
	public final int getAttributeId(String name){
		if (name.equals("xdamp"))
			return 109;
		if (name.equals("ydamp"))
			return 110;
		return super.getAttributeId(name);
	}
	@Override
	public final void setFormulaValue(int key,FormulaNode n){
		Complex	c=null;
		// Only keys 101 to 130 get a Complex result. For 109 and 110, formulas read the retained
		// xdamp and ydamp, not the 1-x values the options show.
		if (key>100 && key<= 130) {
			n.result=n.asComplex();
			c=(Complex)n.result;
		}
		switch (key) {
			case 109:
				c.assign(xdamp,0); break;
			case 110:
				c.assign(ydamp,0); break;
			default:
				super.setFormulaValue(key,n); return;
		}
	}
	@Override
	public final void setAttributeValue(int key,Expression value,Construction part){
		switch (key) {
			case 109:
				// The value is taken only when it is non-null and count() is 2; in every case the
				// method returns without reaching the superclass.
				if (value!=null && value.count()==2)
					xdamp=((Complex)value).real; return;
			case 110:
				if (value!=null && value.count()==2)
					ydamp=((Complex)value).real; return;
			default:
				super.setAttributeValue(key,(value),(part)); return;
		}
	}

	@Override
	public final void update(double time){
		// Each time step only triggers refresh; the time value is unused.
		refresh();
	}

	@Override
	public final String getName(){ return floorLine.name; }

}
