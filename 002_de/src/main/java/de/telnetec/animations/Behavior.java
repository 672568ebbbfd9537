/*
 * Declares the contract a simulated behavior fulfils: lifecycle hooks around a simulation run,
 * numeric stepping calls (initRK, per-level force probing, delta and motion, saved and restored
 * positions), collision handling, energy queries, writing itself out, and script access to fields
 * by integer id. It extends Inspectable so the same object can be shown in the inspector.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

public interface Behavior extends Inspectable {

	public void setupBeforeSimulation();

	public void resetAfterSimulation();

	public void setupBeforeRestart();

	public void resetBeforePause();

	public void initRK(double h);

	public void setToTimestep(double s);

	public void resetForces();

	public void storePosition();

	public void recallPosition();

	public double sqDist(int level, int i);

	public void calculateForces();

	public void probeForces(double i, int level, double mass,
			Point2D pos, Point2D dir);

	public void calculateDelta(int level);

	public void proceedMotion(double stepsize, int level, double[] dest);

	public void restorePos(int level);

	public void savePos(int level);

	public void move();

	public void externalmove(Vec a, Vec b);

	
	public void doCollisions();

	public double potentialEnergy();

	public double kineticEnergy();

	public double frictionEnergy();

	public void write(PrintWriter out,Simulation kernel);
	
	public void setKernel(Dispatcher kernel);
	
	public void setBlock(boolean checked);
	
	public boolean getBlock();

	/**
	 * Maps a script field name to an integer id that is then passed to assignFieldValue and
	 * setFieldValue; BehaviorAdaptor returns 0 for names it does not know.
	 */
	int offersField(String name);
	
	void assignFieldValue(int field, Formula fa);
	
	void setFieldValue(int field, FormulaValue fv, Construction cons);

	public void addLevel(int i);

	public void addToLevels(Dispatcher kernel);

	public String mainOwnerName();


}
