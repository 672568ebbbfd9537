/*
 * Models a fixed attractor at a geometric object's position that pulls with an inverse-square
 * force. The centre is read afresh from the object's homogeneous coordinates each time, with x and
 * y divided by w, so it follows the object and the centre setters do nothing. Strength can be set
 * through option key id 18, formula name "mass" (id 118) and setParams. Formula names "pe" and
 * "potential" (id 104) yield the total potential energy over the world's masses.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import common.NumericKey;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;

import java.io.PrintWriter;
import java.util.Vector;

public class Sun extends BehaviorAdaptor implements Potential {
    private GeometricObject center;

    private double strength = 10;
    private Vector masses;
    
    private static OptionKey strengthParameter = 
        new NumericKey(3, 27, 1, 18, 0.0, 30.0, true);

    
    private final static Vector parameters = 
        new Vector(1);

    static {
        parameters.add(strengthParameter);
    }
    
    @Override
    public final Object getParameter(OptionKey k, GeometryFormatter f) 
        throws OptionException {
        
        switch(k.getId()) {
        case 18:
            // Boxed because getParameter returns Object.
            return new Double(strength);
        default:
            return super.getParameter(k,f);
        }
    }
    
    @Override
    public final void setParameter(OptionKey k, BooleanValue v) 
        throws PropertyException, OptionException {
        switch(k.getId()) {
        case 18:
            strength = v.doubleValue();
            break;
        default:
            super.setParameter(k,v);
            break;
        }
    }


    @Override
    public final Vector getParameters() {
        return parameters;
    }
    
    
    
    @Override
    public final double getCenterX() {
        return center.position.x/center.position.w;
    }

    @Override
    public final double getCenterY() {
        return center.position.y/center.position.w;
    }

    @Override
    public final double getStrength() {
        return strength;
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final void setCenterX(double x) {
    }

    @Override
    public final void setCenterY(double y) {
    }
    
    @Override
    public final void advance(double speed, int finalid, 
                          double velocityT, Point2D2 newPos, Point2D2 newVel) {
        // Example: centre (3,4), point (0,0), strength 10 and speed 1 give r = 5 (held in sqdist),
        // so forcex = 3*10/125 = 0.24 and forcey = 4*10/125 = 0.32 are added to the velocity.
        double spx = center.position.x/center.position.w;
        double spy = center.position.y/center.position.w;

        double opx = newPos.xCoord;
        double opy = newPos.yCoord;
        
        double sqdist = Math.sqrt((spx-opx)*(spx-opx) + (spy-opy)*(spy-opy));

        double forcex = (spx-opx) * strength * speed / (sqdist * sqdist*sqdist);
        double forcey = (spy-opy) * strength * speed / (sqdist * sqdist*sqdist);
        newVel.xCoord += forcex;
        newVel.yCoord += forcey;
    }


    @Override
    public final void computeForces() {
        // Re-read on every call so masses added to construction.world since the last step are
        // included.
        masses = construction.world.masses;
        
        double spx = center.position.x/center.position.w;
        double spy = center.position.y/center.position.w;

        for (int i=0; i<masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            double opx = m.posX;
            double opy = m.posY;
           
            double r2 = (spx-opx)*(spx-opx) + (spy-opy)*(spy-opy);
            double r = Math.sqrt(r2);
            // Dividing the offset by r cubed gives a pull of magnitude strength*m.mass/r^2 along
            // the line to the centre; forces add onto whatever each mass already holds.
            double forcex = (spx-opx) * strength * m.mass / (r*r*r);
            double forcey = (spy-opy) * strength * m.mass / (r*r*r);
            

            m.forceX += forcex;
            m.forceY += forcey;
        }
    }

    @Override
    public final double getEnergy() {
        masses = construction.world.masses;
        
        double spx = center.position.x/center.position.w;
        double spy = center.position.y/center.position.w;

        double energy = 0;
       
        Vector masses =  construction.world.masses;
        for (int i=0; i<masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            double opx = m.posX;
            double opy = m.posY;

            double r = Math.sqrt((spx-opx)*(spx-opx) + (spy-opy)*(spy-opy));
            // Each mass contributes -mass*strength/r; a mass of 2 at distance 5 with strength 10
            // adds -4.
            energy += - m.mass * strength / r;
        }
        return energy;
    }

    
    public void setParams(AttributeValue s, Complex b) {
        center = (GeometricObject) s.value;
        // Only the real part of b is used as strength.
        strength = b.real;
    

        // Registers as a listener on the centre object, whose position every force and energy call
        // reads.
        s.value.addListener(this);
    }

    @Override
    public final void save(PrintWriter writer, GlobalSimulation global) {
        writer.println("behavior {Sun();");
        writer.println("          setParams(" + center + "," + strength + ");");
        // The block opens with the Sun() constructor and the setParams line, then saveBase adds
        // the shared part before the closing brace.
        saveBase(writer, this, global);
        writer.println("         }");
    }

    @Override
    public final int getParameterId(String name) {
        if (name.equals("pe"))
            return 104;
        if (name.equals("potential"))
            return 104;
        if (name.equals("mass"))
            return 118;
        return super.getParameterId(name);
    }

    @Override
    public final void evaluateFormula(int id, FormulaNode fn) {
        Complex g = null;
        // Ids 101 to 130 first turn fn.result into a Complex, so g is set for 104 and 118; other
        // ids reach the default case with g unused.
        if (id > 100 && id <= 130) {
            fn.result = fn.asComplex();
            g = (Complex)fn.result;
        }
        switch (id) {
        case 104:
            g.set(getEnergy(), 0);
            break;
        case 118:
            g.set(strength, 0);
            break;
        default:
            super.evaluateFormula(id, fn);
        }
    }

    @Override
    public final void applyParameter(int id, 
                               Expression value, Construction cons) {
        switch (id) {
        case 118:
            // Only a two-component value (count 2) is accepted; anything else leaves strength
            // unchanged.
            if (value==null || value.count()!=2)
                return;
            strength = ((Complex)value).real;
            break;
        default:
            super.applyParameter(id, value, cons);
        }
    }

}
