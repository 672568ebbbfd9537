/*
 * Holds an animation's global physics settings (x scale, gravity, damping) and three switches:
 * pairwise mass attraction, charge forces and ball contact. It applies them to the masses in
 * animation.simulation.masses. Settings are read and written through the option keys built in the
 * static block, whose ids drive the switches in getValue and setValue. applyInteractions adds
 * forces to each Mass's forceX/forceY, applyForces adds acceleration to one extra body, and
 * getEnergy sums the matching potentials. Gravity points along a fixed axis, or comes from the AMS
 * sensor using the static calibration vectors that loadCalibration reads from preferences.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.Logger;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.Preferences;
import app.export.PreferenceKey;
import app.export.PropertyException;
import core.RangeOptionKey;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;

import java.io.PrintWriter;
import java.util.Vector;

public class Environment extends BehaviorAdaptor {
	public double xScale=1;
	public double gravity;
	public double damping=0;

	private boolean massInteraction;
	private boolean chargeInteraction;
	private boolean ballInteraction;

	/**
	 * Picks the power of len in the ball-contact divisor in applyInteractions: 0 gives len^3, 1
	 * gives len^4, any other value gives len^5.
	 */
	public int forceExponent=1;

	// ams-related
	private boolean amsEnabled;
	/**
	 * Calibration state is static, so every Environment shares one set of AMS reference vectors;
	 * applyInteractions reloads it when calibrated is false.
	 */
	public static boolean calibrated=false;
	public static int leftX, leftY, leftZ;
	public static int rightX, rightY, rightZ;
	public static int downX, downY, downZ;

	private static OptionKey xScaleAttribute;
	private static OptionKey gravityAttribute;
	private static OptionKey dampingAttribute;
	private static OptionKey massInteractionAttribute;
	private static OptionKey chargeInteractionAttribute;
	private static OptionKey ballInteractionAttribute;
	private static OptionKey amsEnabledAttribute;

	/**
	 * One list shared by all instances and returned as is by getAttributes; it is filled once,
	 * when the class loads.
	 */
	private final static Vector attributes;

	static {
      Logger.init();
		xScaleAttribute=new RangeOptionKey(4, 32,
										   5,
										   35,0.0,2.0);
		gravityAttribute=new RangeOptionKey(4, 32,
										   6,
										   36,0.0,1.0);
		dampingAttribute=new RangeOptionKey(4, 32,
										   7,
										   37,0.0,0.6);

		massInteractionAttribute=new PreferenceKey(4, 33,
										   8,
										   38);
		chargeInteractionAttribute=new PreferenceKey(4, 33,
										   9,
										   39);
		ballInteractionAttribute=new PreferenceKey(4, 33,
										   10,
										   113);
		amsEnabledAttribute=new PreferenceKey(4, 33,
										   11,
										   224);

		// Capacity 7 fits the six fixed keys plus the optional AMS key.
		attributes=new Vector(7);
		attributes.add(xScaleAttribute);
		attributes.add(gravityAttribute);
		attributes.add(dampingAttribute);
		attributes.add(massInteractionAttribute);
		attributes.add(chargeInteractionAttribute);
		attributes.add(ballInteractionAttribute);
		// The AMS key is offered, and calibration is read, only when the preferences report AMS
		// support at class load.
		if (Preferences.isAmsSupported()) {
      		attributes.add(amsEnabledAttribute);
      		loadCalibration();
		}
	}

	/**
	 * Work objects for the AMS projection in applyInteractions, reused on every call instead of
	 * allocating new Complex values each step.
	 */
	private Complex leftBasis=new Complex();
	private Complex rightBasis=new Complex();
	private Complex downBasis=new Complex();
	private Complex screenBasis=new Complex();
	private Complex projection=new Complex();
	private Complex projected=new Complex();
	private Complex scratch=new Complex();

	@Override
	public final Vector getAttributes(){
		return attributes;
	}
	@Override
	public final Object getValue(OptionKey key,
											GeometryFormatter formatter
											) throws OptionException {
		// Case labels match the last id argument given to each key in the static block (35 to 39,
		// 113, 224); any other id goes to the superclass.
		switch (key.getId()) {
			case 35: return new Double(xScale);
			case 36: return new Double(gravity);
			case 37: return new Double(damping);
			case 38:
				if (massInteraction) return Boolean.valueOf(true);
				else return Boolean.valueOf(false);
			case 39:
				if (chargeInteraction) return Boolean.valueOf(true);
				else return Boolean.valueOf(false);
			case 113:
				if (ballInteraction) return Boolean.valueOf(true);
				else return Boolean.valueOf(false);
			case 224:
				if (amsEnabled) return Boolean.valueOf(true);
				else return Boolean.valueOf(false);
			default: return super.getValue(key,(formatter));
		}

	}
	@Override
	public final void setValue(OptionKey key,BooleanValue value) throws PropertyException,
		OptionException {
		switch (key.getId()) {
			case 35: xScale=value.getDouble(); return;
			case 36:gravity=value.getDouble(); return;
			case 37:damping=value.getDouble(); return;
			case 38:
				massInteraction=value.getBoolean(); return;
			case 39:
				chargeInteraction=value.getBoolean(); return;
			case 113:
				ballInteraction=value.getBoolean(); return;
			case 224:
				boolean ams=Preferences.isAmsSupported();
				// amsEnabled stays false on platforms without AMS support, even when true is
				// requested.
				amsEnabled=value.getBoolean() && ams; return;
			default: super.setValue(key,value); return;
		}
	}

	public final boolean isMassInteraction() { return massInteraction; }
	/**
	 * These setters take a value; the no-argument setXxxInteraction methods below only switch a
	 * flag on and are the ones the saved script calls.
	 */
	public final void setMassInteraction2(boolean massInteraction) { this.massInteraction = massInteraction; }

	public final boolean isBallInteraction() { return ballInteraction; }
	public final void setBallInteraction2(boolean ballInteraction) { this.ballInteraction = ballInteraction; }

	public final boolean isChargeInteraction() { return chargeInteraction; }
	public final void setChargeInteraction2(boolean chargeInteraction) { this.chargeInteraction = chargeInteraction; }

	public final double getXScale() { return xScale; }
	public final void setXScale(double xScale) { this.xScale = xScale; }

	public final double getGravity() { return gravity; }
	public final void setGravity(double gravity) { this.gravity = gravity; }

	public final double getDamping() { return damping; }
	public final void setDamping(double damping) { this.damping = damping; }

	@Override
	public final void applyForces(double mas, int cha, double rad, Point2D2 pos, Point2D2 acc){
		Vector masses=animation.simulation.masses;
		if (massInteraction && mas!=0)
			for (int i=0; i<masses.size(); i++) {
				Mass aMass=(Mass)(masses.elementAt(i));
				double	ax=aMass.posX;
				double	ay=aMass.posY;
				double	x=pos.xCoord;
				double	y=pos.yCoord;
				double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
				double dx=(ax-x)*aMass.mass*mas/(len*len*len);
				double dy=(ay-y)*aMass.mass*mas/(len*len*len);
				acc.xCoord= acc.xCoord+dx;
				acc.yCoord= acc.yCoord+dy;
			}
		// The charge term is subtracted, so like signs push the body away and opposite signs pull
		// it closer; masses with zero charge add nothing.
		if (chargeInteraction && cha!=0)
			for (int i=0; i<masses.size(); i++) {
				Mass aMass=(Mass)(masses.elementAt(i));
				if (aMass.charge!=0) {
					double	ax=aMass.posX;
					double	ay=aMass.posY;
					double	x=pos.xCoord;
					double	y=pos.yCoord;
					double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
					double dx=(ax-x)*aMass.charge*cha/(len*len*len);
					double dy=(ay-y)*aMass.charge*cha/(len*len*len);
					acc.xCoord= acc.xCoord-dx;
					acc.yCoord= acc.yCoord-dy;
				}
			}
		// Ball contact acts only while the centres are no farther apart than the summed radii ste.
		// It pushes the body away with size (len-ste)^2/len^2, which is zero when the balls just
		// touch. Masses with radius 0 take no part.
		if (ballInteraction && rad!=0)
			for (int i=0; i<masses.size(); i++) {
				Mass aMass=(Mass)(masses.elementAt(i));
				double	ax=aMass.posX;
				double	ay=aMass.posY;
				if (aMass.radius==0) continue;
				double	x=pos.xCoord;
				double	y=pos.yCoord;

				double	ste=aMass.radius+rad;
				// If pos lies exactly on a mass, len is 0 and the division yields a non-finite
				// value.
				double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
				double dx=(ax-x)/(len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
				double dy=(ay-y)/(len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
				acc.xCoord= acc.xCoord-dx;
				acc.yCoord= acc.yCoord-dy;
			}

		// Positive y is the direction gravity pulls, which matches the energy term -m*g*y in
		// getEnergy and the posY>dy test in Floor.
		if (gravity>0 && mas!=0)
			acc.yCoord= acc.yCoord+gravity*mas;
	}

	@Override
	public final void applyInteractions(){
		Vector masses=animation.simulation.masses;
		if (massInteraction)
			for (int i=0; i<masses.size()-1; i++) {
				Mass mass=(Mass)(masses.elementAt(i));
				double	x=mass.posX;
				double	y=mass.posY;
				for (int j=i+1; j<masses.size(); j++) {
					Mass aMass=(Mass)(masses.elementAt(j));
					double	ax=aMass.posX;
					double	ay=aMass.posY;

					double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
					double dx=(x-ax)*mass.mass*aMass.mass/(len*len*len);
					double dy=(y-ay)*mass.mass*aMass.mass/(len*len*len);

					mass.forceX= mass.forceX-dx;
					mass.forceY= mass.forceY-dy;
					aMass.forceX= aMass.forceX+dx;
					aMass.forceY= aMass.forceY+dy;
				}
			}
		if (chargeInteraction)
			for (int i=0; i<masses.size()-1; i++) {
				Mass mass=(Mass)(masses.elementAt(i));
				// A zero-charge mass is skipped both as the outer and as the inner partner.
				if (mass.charge==0) continue;
				double	x=mass.posX;
				double	y=mass.posY;
				for (int j=i+1; j<masses.size(); j++) {
					Mass aMass=(Mass)(masses.elementAt(j));
					if (aMass.charge==0) continue;
					double	ax=aMass.posX;
					double	ay=aMass.posY;

					double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
					double dx=(x-ax)*mass.charge*aMass.charge/(len*len*len);
					double dy=(y-ay)*mass.charge*aMass.charge/(len*len*len);

					mass.forceX= mass.forceX+dx;
					mass.forceY= mass.forceY+dy;
					aMass.forceX= aMass.forceX-dx;
					aMass.forceY= aMass.forceY-dy;
				}
			}
		if (ballInteraction)
			for (int i=0; i<masses.size()-1; i++) {
				Mass mass=(Mass)(masses.elementAt(i));
				double	x=mass.posX;
				double	y=mass.posY;
				for (int j=i+1; j<masses.size(); j++) {
					Mass aMass=(Mass)(masses.elementAt(j));
					// A pair is skipped only when both radii are zero; a ball with radius 0 can
					// still touch one with a radius.
					if (aMass.radius==0 && mass.radius==0) continue;
					double	ax=aMass.posX;
					double	ay=aMass.posY;

					double	ste=aMass.radius+mass.radius;
					double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
					double dx,dy;
					if (forceExponent==0) {
						dx=(x-ax)/(len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
						dy=(y-ay)/(len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
					} else if (forceExponent==1) {
						dx=(x-ax)/(len*len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
						dy=(y-ay)/(len*len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
					} else {
						dx=(x-ax)/(len*len*len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
						dy=(y-ay)/(len*len*len*len*len)*((len>ste)?0:(len-ste)*(len-ste));
					}
					// overlapping balls get connected, separated ones released
					if (len<ste/2) {
						mass.connect(aMass);
						aMass.connect(mass);
					} else {
						mass.disconnect(aMass);
						aMass.disconnect(mass);
					}
					mass.forceX= mass.forceX+dx;
					mass.forceY= mass.forceY+dy;
					aMass.forceX= aMass.forceX-dx;
					aMass.forceY= aMass.forceY-dy;
				}
			}

		// The sensor vector and the three calibration vectors are normalised and mapped to the
		// plane by x/(1-z), y/(1-z). The cross ratio of the three calibration images with the
		// sensor image goes through (1-p)/(1+p). The result is turned into a direction (vx, vy)
		// and scaled to length gravity.
		if (amsEnabled) {
			// project the sensor direction through the calibrated directions to get the gravity direction
			if (!calibrated) loadCalibration();
			int[] pos=AmsSensor.readValues();
			double sx=pos[0];
			double sy=pos[1];
			double sz=pos[2];
			double len=Math.sqrt(sx*sx+sy*sy+sz*sz);
			sx=sx/len;sy=sy/len;sz=sz/len;
			double x=leftX;
			double y=leftY;
			double z=leftZ;
			double lx=rightX;
			double ly=rightY;
			double lz=rightZ;
			double lux=downX;
			double luy=downY;
			double luz=downZ;
			len=Math.sqrt(lux*lux+luy*luy+luz*luz);
			lux=lux/len;luy=luy/len;luz=luz/len;

			len=Math.sqrt(x*x+y*y+z*z);
			x=x/len;y=y/len;z=z/len;

			len=Math.sqrt(lx*lx+ly*ly+lz*lz);
			lx=lx/len;ly=ly/len;lz=lz/len;

			// leftBasis receives the down vector, rightBasis the left vector, and downBasis the
			// right vector, in that order into assignCrossRatio.
			leftBasis.assign(lux/(1-luz),luy/(1-luz));
			rightBasis.assign(x/(1-z),y/(1-z));
			downBasis.assign(lx/(1-lz),ly/(1-lz));
			screenBasis.assign(sx/(1-sz),sy/(1-sz));

			projection.assignCrossRatio(rightBasis, downBasis, leftBasis, screenBasis);
			projected.set(projection).negate().add(1);
			scratch.set(projection).add(1);
			projected.divide(scratch);

			double fx=projected.re();
			double fy=projected.im();
			len=fx*fx+fy*fy;

			double vx=2*fx/(len+1);
			double vy=(fx*fx+fy*fy-1)/(len+1);

			len=Math.sqrt(vx*vx+vy*vy);
			x=vx/len*gravity;
			// vy is negated before use; each mass then gets this direction times gravity times its
			// own mass.
			y=-vy/len*gravity;
			for (int i=0; i<masses.size(); i++) {
				Mass mass=(Mass)(masses.elementAt(i));
				mass.forceX+=x*mass.mass;
				mass.forceY+=y*mass.mass;
			}

		} else if(gravity>0)
			for (int i=0; i<masses.size(); i++) {
				Mass mass=(Mass)(masses.elementAt(i));
				mass.forceY+=gravity*mass.mass;
			}

	}

	/**
	 * Only the real parts of the three values are kept; the line written by save calls this method
	 * when the script is replayed.
	 */
	public void setParams(Complex xScale, Complex gravity,Complex damping ){
		this.xScale=xScale.real;
		this.gravity=gravity.real;
		this.damping=damping.real;
	}

	/**
	 * These switches only turn a flag on. save writes a call only for flags that are true, so
	 * replay on a new instance, whose flags start false, restores the same state.
	 */
	public void setMassInteraction(){ massInteraction=true; }

	public void setBallInteraction(){ ballInteraction=true; }

	public void setChargeInteraction(){ chargeInteraction=true; }

	@Override
	public final void save(PrintWriter w, SaveContext last){
		w.println("behavior {Environment();");
		w.println("          " +
				  "setParams("+xScale+","+gravity+","+damping+");");
		if (massInteraction)
			w.println("          setMassInteraction();");
		if (chargeInteraction)
			w.println("          setChargeInteraction();");
		if (ballInteraction)
			w.println("          setBallInteraction();");
		saveCommon(w,this,last);
		w.println("         }");
	}

	@Override
	public final double getEnergy(){
		Vector masses=animation.simulation.masses;
		double rc=0;
		for (int i=0; i<masses.size(); i++) {
			Mass mass=(Mass)(masses.elementAt(i));
			double	y=mass.posY;
			rc-=mass.mass*gravity*y;
		}
		if (massInteraction)
			for (int i=0; i<masses.size()-1; i++)
				for (int j=i+1; j<masses.size(); j++) {
					Mass	mass=(Mass)(masses.elementAt(i));
					Mass	aMass=(Mass)(masses.elementAt(j));

					double	x=mass.posX;
					double	y=mass.posY;
					double	ax=aMass.posX;
					double	ay=aMass.posY;

					double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
					rc+=-mass.mass*aMass.mass/len;
				}
		if (chargeInteraction)
			for (int i=0; i<masses.size()-1; i++)
				for (int j=i+1; j<masses.size(); j++) {
					Mass	mass=(Mass)(masses.elementAt(i));
					Mass	aMass=(Mass)(masses.elementAt(j));

					double	x=mass.posX;
					double	y=mass.posY;
					double	ax=aMass.posX;
					double	ay=aMass.posY;

					double	len=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
					rc+=mass.charge*aMass.charge/len;
				}
		return rc;
	}

   /**
    * Reads the nine calibration integers from the preferences under one key prefix and marks the
    * shared state as calibrated.
    */
   public static void loadCalibration() {
		leftX=Preferences.getInt("cinderella.amscalibration."+"leftx");
		leftY=Preferences.getInt("cinderella.amscalibration."+"lefty");
		leftZ=Preferences.getInt("cinderella.amscalibration."+"leftz");
		rightX=Preferences.getInt("cinderella.amscalibration."+"rightx");
		rightY=Preferences.getInt("cinderella.amscalibration."+"righty");
		rightZ=Preferences.getInt("cinderella.amscalibration."+"rightz");
		downX=Preferences.getInt("cinderella.amscalibration."+"downx");
		downY=Preferences.getInt("cinderella.amscalibration."+"downy");
		downZ=Preferences.getInt("cinderella.amscalibration."+"downz");
        calibrated=true;
    }
}
