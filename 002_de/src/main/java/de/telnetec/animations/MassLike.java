/*
 * Lets force code read a body's position, mass and charge and accumulate force on it.
 */
package de.telnetec.animations;

public interface MassLike {

	double getX();

	double getY();

	double getMass();

	int getCharge();
	
	void addToFx(double x);

	void addToFy(double y);
}
