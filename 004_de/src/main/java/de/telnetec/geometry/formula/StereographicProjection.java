/*
 * Turns an accelerometer reading into a unit vector through stereographic projections and a Möbius
 * step. The reading and three calibrated directions (down, left, right) are normalised onto the
 * unit sphere and projected into the complex plane. The cross ratio of the four points places the
 * reading relative to the calibration, and the mapped value is projected back to the sphere. The
 * result is a three-element list, or blank when no sensor could be enabled.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.AmsSensor;
import de.telnetec.animations.Environment;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class StereographicProjection extends FormulaOperator {
    
	/**
	 * Shared by all instances: whether the sensor was enabled, decided on the first evaluation.
	 */
	private static boolean serverenabled;
	private static boolean couldEnable = false;

	public StereographicProjection(ConstructionContext ar) {
        super(ar);
        new Complex();
        new Complex();
        new Complex();
    }

	private Complex p0=new Complex(), px=new Complex(), py=new Complex();
	private Complex Q=new Complex(), O=new Complex(), P=new Complex(), Q_1=new Complex();
	
    @Override
    public final Expression evaluate() {
    	
    	// Setup is attempted only once for the class, because couldEnable is set even when
    	// initialisation fails, so a failed start is not retried.
    	if (!couldEnable) {
    		serverenabled = Globals.platform.hasMotionSensor && !Globals.Preferences.isDisabled() && AmsSensor.initialize();
    		couldEnable = true;
    	}
    	
        ListValue res = resultList();
        
        if (serverenabled) {
            // Calibration must be loaded before the Environment direction fields below are read.
            if (!Environment.calibrated) {
                Environment.loadCalibration();
            }
            int[] accelerometerValues = AmsSensor.readValues();
            double accelerometerValueX = (double) accelerometerValues[0];
            double accelerometerValueY = (double) accelerometerValues[1];
            double accelerometerValueZ = (double) accelerometerValues[2];
            
            double accelerometerSphereVectorLength = Math.sqrt(accelerometerValueX * accelerometerValueX + accelerometerValueY * accelerometerValueY + accelerometerValueZ * accelerometerValueZ);
            double accelerometerValueSphereVectorX = accelerometerValueX / accelerometerSphereVectorLength; 
            double accelerometerValueSphereVectorY = accelerometerValueY / accelerometerSphereVectorLength; 
            double accelerometerValueSphereVectorZ = accelerometerValueZ / accelerometerSphereVectorLength;
            
            double leftX = Environment.leftX;
            double leftY = Environment.leftY;
            double leftZ = Environment.leftZ;
            double rightX = Environment.rightX;
            double rightY = Environment.rightY;
            double rightZ = Environment.rightZ;
            double downX = Environment.downX;
            double downY = Environment.downY;
            double downZ = Environment.downZ;
            
            // Vektor auf Einheitslänge normieren:
            double downdist = Math.sqrt(downX*downX+downY*downY+downZ*downZ);
            downX=downX/downdist;
            downY=downY/downdist;
            downZ=downZ/downdist;
            // Vektor auf Einheitslänge normieren:
            double leftdist = Math.sqrt(leftX*leftX+leftY*leftY+leftZ*leftZ);
            leftX=leftX/leftdist;
            leftY=leftY/leftdist;
            leftZ=leftZ/leftdist;
            // Vektor auf Einheitslänge normieren:
            double rightdist = Math.sqrt(rightX*rightX+rightY*rightY+rightZ*rightZ);
            rightX=rightX/rightdist;
            rightY=rightY/rightdist;
            rightZ=rightZ/rightdist;
            
            // stereographische Projektion der Einheitsvektoren in die Ebene
        	p0.set(downX/(1.0-downZ), downY/(1.0-downZ));
        	px.set(leftX/(1.0-leftZ), leftY/(1.0-leftZ));
        	py.set(rightX/(1.0-rightZ), rightY/(1.0-rightZ));
        	Q.set(accelerometerValueSphereVectorX/(1.0-accelerometerValueSphereVectorZ), accelerometerValueSphereVectorY/(1.0-accelerometerValueSphereVectorZ));
        	        	               
            O.setCrossRatio(px,py,p0,Q);
            
            // Computes Q_1 = (1 - O) / (1 + O) from the cross ratio O.
            Q_1.assign(O).negate().add(1);
            P.assign(O).add(1);
            Q_1.divide(P);
            
            double x = Q_1.re();
            double y = Q_1.im();
            
            // Inverse projection: with s = x² + y², the point is (2x, 2y, s - 1) / (s + 1); Q_1 =
            // 1 gives (1, 0, 0) and Q_1 = 0 gives (0, 0, -1). From here the local px and py shadow
            // the Complex fields of the same names.
            double sqlen = x*x+y*y;
            double pz = sqlen;
            double div2 = sqlen+1;
            pz = pz - 1;            
            pz = pz / div2;            
            double px = 2*x / div2;
            double py = 2*y / div2;
            
            // The vector already has length 1 in exact arithmetic; dividing by alen only removes
            // rounding error.
            double alen = Math.sqrt(px*px+pz*pz+py*py);
            px=px/alen;
            py=py/alen;
            pz=pz/alen;
            
            res.add(new Complex(px));
            res.add(new Complex(py));
            // The z component is negated, so Q_1 = 0 yields (0, 0, 1).
            res.add(new Complex(-pz));

            return res;
        } else {
            return BlankFormula.INSTANCE;
        }
    }
}
