/*
 * Declares the contract for a simulation behaviour. It has lifecycle hooks (begin, update, pause,
 * resume, reset, end), physics hooks for forces, energy and momentum, integration through advance
 * and interpolate, formula access by numeric parameter id, and script output through save.
 */
package de.telnetec.animations;

import app.export.Extension;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

import java.io.PrintWriter;

public interface Animation extends Extension {
    
    public void begin();
    
    public void end();

    public void update();

    public void setSpeed(double speed);

    public void setAcceleration(double acceleration);
    
    public void pause();

    public void resume();
    
    public void reset();

    
    public double getSensorValue(int sensorNumber, int axe);

    public void computeForces();

    /**
     * Sun's version adds a speed-scaled pull toward its centre to the velocity argument and leaves
     * pos untouched.
     */
    public void advance(double dt, int finalid, double velocityT, Point2D2 pos, Point2D2 velocity);

    public void setDockingStrategy(int dockingStrategy);
    
    public void setValues(int actId, double[] newVal);

    public void removeSlot(int slot);

    public void enableSlot(int slot);

    public void applyVelocity();

    public void interpolate(Vec lastPos, Vec deltaPos);

    public void restore();

    public double getEnergy();
    
    public double getMomentum();
    
    public void save(PrintWriter writer, GlobalSimulation global);
    
    public void attach(CindyController c);

    public boolean count();

    /**
     * Maps a formula name to a numeric id that evaluateFormula and applyParameter then receive; in
     * Sun, "pe" and "potential" both give 104.
     */
    public int getParameterId(String str);

    public void evaluateFormula(int id, FormulaNode result);
    
    public void applyParameter(int id, Expression expr, 
                               Construction construction);

    public void markDirty(int id);

    public void detach(CindyController c);

    public String getName();
}
