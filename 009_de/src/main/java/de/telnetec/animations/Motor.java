/*
 * Produces a travelling sine wave. An angle, kept as a fraction of one turn, starts at phase on
 * initialize and advances by speed times speedFactor on each setStep. getValueAt samples amplitude
 * times the sine of that angle minus a position, and setTime adds a fraction of the last step in
 * between. writeScript emits a setParams call that restores amplitude, speed and phase.
 */
package de.telnetec.animations;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Motor extends AnimationBehavior {

    public double speed=0;
    public double phase;
    public double amplitude=0;
    public static final Attribute amplitudeAttribute =
        new RangeProperty(4,4,0,40,0,1,true);
    public static final Attribute speedAttribute =
        new RangeProperty(4,4,1,41,0,1,true);
    private static final Vector attributes = new Vector(2);
    static {
        attributes.add(amplitudeAttribute);
        attributes.add(speedAttribute);
    }
    double lastStep;
    double deflection;

    public double angle;
    public double speedFactor=1;
    
    public Vector getChildren() {
        return attributes;
    }

    public Object evaluate(Attribute attr, de.telnetec.geometry.Attribute gatt)
                    throws AttributeException {
        // Id 40 maps to speed and id 41 to amplitude, both here and in visit.
        switch (attr.getId()) {
        case 40 :
            return new Double(speed);
        case 41 :
            return new Double(amplitude);
        }
        return super.evaluate(attr, gatt);
    }

    public void visit(Attribute attr, PropertyValue value)
            throws AttributeException2, AttributeException {
        switch (attr.getId()) {
        case 40 :
            speed = value.doubleValue();
            break;
        case 41 :
            amplitude = value.doubleValue();
            break;
        default :
            super.visit(attr, value);
        }
    }

    public double getSpeed() {
        return speed;
    }
    public void setSpeed(double speed) {
        this.speed = speed;
    }
    public double getAmplitude() {
        return amplitude;
    }
    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public void initialize() {
        angle = phase;
    }

    /**
     * Example: angle 0.9 with an increment of 0.2 gives 1.1, which wraps to 0.1. Only one turn is
     * removed or added, so the angle stays in [0,1] only while each increment is at most 1 in
     * size.
     */
    public void setStep(double s) {
        lastStep = s;
        angle += s*speed*speedFactor;
        if(angle>1)
          angle-=1;
        if(angle<0)
          angle+=1;
    }
    public void setTime(double t) {
        // Needs setStep to have run first so that lastStep is set; t scales that step, and the
        // result is never stored into angle.
        deflection = t*lastStep*speed*speedFactor;
    }
    public double getValueAt(double pos, double w) {
        // Example: amplitude 2, angle 0.25, no deflection, pos 0 and w 1 give 2*sin(pi/2) = 2.
        return amplitude*Math.sin( ((angle+deflection)*2.0*Math.PI
                                   -pos*2*Math.PI)*w);
    }

    public void setParams(Complex a,Complex speed,Complex phase) {
        this.amplitude = a.re;
        this.speed = speed.re;
        this.phase = phase.re;
    }
    public void writeScript(PrintWriter o,GlobalSimulation g) {
        o.println("behavior {Motor();");
        o.println("          setParams("+this.amplitude+","+this.speed+","+this.phase+");");
        writeLevels(o,this,g);
        o.println("         }");
    }
}
