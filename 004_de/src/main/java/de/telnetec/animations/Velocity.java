/*
 * Couples a mass's velocity to the vector from a source object to a target object. While active,
 * begin and update set the particle's velocity to (target - source) * factor. applyVelocity goes
 * the other way and moves the target to the particle's position plus its velocity divided by
 * factor, so the target tracks the motion. setParams wires the pieces together, and factor and
 * active are exposed as option keys 19 and 20, with factor also reachable as formula id 108.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import common.NumericKey;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PreferenceKey;
import app.export.PropertyException;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

public class Velocity extends BehaviorAdaptor {
    
    /**
     * The segment that receives this behaviour in setParams.
     */
    public LineSegment point; 
    public Mass particle;
    
    public GeometricObject source;
    public GeometricObject target;
    
    private Vec offset = new Vec(0,0,0);
    /**
     * Euclidean coordinates from the last updateParticle call made while active.
     */
    private double sourceX, sourceY, targetX, targetY;
    
    private double factor = 1;
    private boolean active = true;
    
    private static OptionKey factorParameter = 
        new NumericKey(3, 21, 1, 19, 0.0, 5.0, true);

    private static OptionKey activeParameter = 
        new PreferenceKey(3, 21, 2, 20, true);

    private final static Vector parameters = 
        new Vector(2);

    static {
        parameters.add(factorParameter);
        parameters.add(activeParameter);
    }
    
    @Override
    public final Vector getParameters() {
        return parameters;
    }
    
    @Override
    public final Object getParameter(OptionKey k, GeometryFormatter f) 
    throws OptionException {
    
        switch(k.getId()) {
        case 19:
            return new Double(factor);
        case 20:
            if (active)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        default:
            return super.getParameter(k,f);
        }
    }
    
    @Override
    public final void setParameter(OptionKey k, BooleanValue v) 
    throws PropertyException, OptionException {
        switch(k.getId()) {
        case 19:
            factor = v.doubleValue();
            break;
        case 20:
            active = v.booleanValue();
            break;
        default:
            super.setParameter(k,v);
            break;
        }
    } 

    private void updateParticle() {
        // particle is replaced only when the source carries a Mass; otherwise the previous one is
        // kept.
        if (source.getAttachment() instanceof Mass)
            particle = (Mass) source.getAttachment();

        if (active) {
            // Homogeneous coordinates are divided by w. Example: source (1,1), target (3,2) and
            // factor 2 pass (4,2) to projectVelocity.
            sourceX = source.position.x / source.position.w;
            sourceY = source.position.y / source.position.w;
            targetX = target.position.x / target.position.w;
            targetY = target.position.y / target.position.w;
    
            particle.projectVelocity((targetX - sourceX) * factor, 
                                     (targetY - sourceY) * factor);
        }
    }

    
    @Override
    public final void begin() {
        updateParticle();
    }

    
    @Override
    public final void update() {
        updateParticle();
    }
    
    @Override
    public final void applyVelocity() {
        // With the particle at (1,1), velocity (4,2) and factor 2, the new target point is (3,2),
        // matching the example in updateParticle.
        double newX = particle.posX + particle.velX / factor;
        double newY = particle.posY + particle.velY / factor;
        
        // w = 1 makes the offset a homogeneous point at newX, newY, which is passed with target to
        // the projector.
        offset.set(newX, newY, 1);
        construction.projector.applyTo(target, offset);
    }
    
    public void setParams(AttributeValue a, AttributeValue s, AttributeValue e, Complex f, BoolValue v) {
        point = (LineSegment) a.value;

        // The source's attached Mass gets this behaviour as its velocity, which requires the
        // attachment to be a Mass.
        source = (GeometricObject) s.value;
        ((Mass) source.getAttachment()).velocity = this;

        target = (GeometricObject) e.value;

        target.addListener(new ElementBehavior(target));
        
        factor = f.real;
        active = v.isTrue();
        
        point.addBehavior(this);
    }

    @Override
    public final void save(PrintWriter writer, GlobalSimulation global) {
        writer.println("behavior {Velocity();");
        // The script line repeats the setParams arguments in order: segment, source, target,
        // factor, active.
        writer.println("          setParams(" + point + "," + source + "," + target + "," + factor + "," + active + ");");
        saveBase(writer, this, global);
        writer.println("         }");
    }

    @Override
    public final int getParameterId(String name) {
        if (name.equals("factor"))
            return 108;
        return super.getParameterId(name);
    }
    
    
    @Override
    public final void evaluateFormula(int id, FormulaNode fn) {
        Complex g = null;
        // As in Sun, ids 101 to 130 convert fn.result to a Complex, so g is ready for id 108.
        if (id > 100 && id <= 130) {
            fn.result = fn.asComplex();
            g = (Complex)fn.result;
        }
        switch (id) {
        case 108:
            g.set(factor, 0);
            break;
        default:
            super.evaluateFormula(id, fn);
        }
    }

    @Override
    public final void applyParameter(int id, 
                               Expression value, Construction cons) {
        switch (id) {
        case 108:
            // Anything other than a non-null two-component value leaves factor unchanged.
            if (value==null || value.count()!=2)
                return;
            factor = ((Complex)value).real;
            break;
        default:
            super.applyParameter(id, value, cons);
        }
    }
}
