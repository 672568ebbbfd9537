/*
 * Checked exception that holds one distance value, which toString reports in its message.
 */
package de.telnetec.algorithms;

public class DistanceException extends Exception {

	private double distance;

	public DistanceException(double distancesq) {
		this.distance=distancesq;
	}

	public String toString() {
		return "Distance is " + distance;
	}
}
