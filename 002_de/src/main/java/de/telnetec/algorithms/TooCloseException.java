package de.telnetec.algorithms;

/**
 * Thrown by HeapSort when two different elements lie too close to each other, seen from the
 * reference, to be put in a reliable order.
 */
public class TooCloseException extends Exception {

	private double distance;

	/**
	 * @param distance the difference of the two squared distances that was found too small
	 */
	public TooCloseException(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

	public String toString() {
		return "Distance is " + distance;
	}
}
