/*
 * Computes the force a test particle would feel at a given 2D position in the running simulation.
 * The modifiers mass, charge and radius are read into fields that persist between calls. The
 * position and the particle's properties then go to the simulation, which fills the reused point
 * f.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;

public class OpForceProbe extends Term {
    
    public OpForceProbe(CindyScriptCompiler csc) {
        super(csc);                
    }
    
    double mass = 1;
    double radius = 1;
    int charge = 1;
    Point2D pos = new Point2D();
    Point2D f = new Point2D();

    public FormulaValue evaluate() {
        // This runs before the argument is checked, so modifiers are evaluated even when the
        // result is Nada.
        preHandleModifiers();
        FormulaValue value = argus[0].evaluate();
        if (value.getType() == ENUM
            && ((CEnum) value).isVec2()) {
            pos.x = ((Complex)((CEnum) value).get(0)).real;
            // The y coordinate is negated on the way in and again on the way out. The simulation
            // therefore works in a y-flipped frame while scripts see the usual orientation.
            pos.y = -((Complex)((CEnum) value).get(1)).real;
            csc.getDispatcher().simulation.calculateProbeForces(
                mass, charge, radius, pos, f);
            return CEnum.getVec(f.x, -f.y);
        }
        return Nada.INSTANCE;
    }
    
    void preHandleModifiers() {
        boolean massSet   = false;
        boolean chargeSet = false;
        boolean radiusSet = false;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod  = getModifiers().get(i);
            String     key  = mod.getKey();
            FormulaValue val  = mod.argus[0].evaluate();
            if ("mass".equals(key) && val.getType() == COMPLEX) {
                mass = ((Complex) val).real;
                massSet = true;
            }   
            if ("charge".equals(key) && val.getType() == COMPLEX) {
                // The charge is truncated to an int, e.g. 1.9 becomes 1.
                charge = (int)((Complex) val).real;
                chargeSet = true;
            }   
            if ("radius".equals(key) && val.getType() == COMPLEX) {
                radius = ((Complex) val).real;
                radiusSet = true;
            }   
        }
        // Once any modifier is given, each property not given drops to 0, e.g. mass 2 alone gives
        // mass 2, charge 0 and radius 0. With no modifiers, the values from the previous call are
        // kept, starting at 1.
        if (massSet || chargeSet || radiusSet) {
            if (!chargeSet) charge = 0;
            if (!massSet) mass = 0;
            if (!radiusSet) radius = 0;
        }
    }
}
