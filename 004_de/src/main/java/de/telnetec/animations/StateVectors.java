/*
 * Abstract provider of simulation arrays: positions, velocities, forces and a two-dimensional
 * matrix.
 */
package de.telnetec.animations;

public abstract class StateVectors {
	public abstract double[] getPositions();

	public abstract double[][] getMatrix();

	public abstract double[] getVelocities();

	public abstract double[] getForces();
}
